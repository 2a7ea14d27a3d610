package com.brideno.refactor.download.pdf;

import com.brideno.refactor.download.data.IParamDownload;
import com.brideno.refactor.download.png.PNGDownloader;

/**
 * Downloads PDF resources, as PNGDownloader does images, to pdf/<storeId>/<id>.pdf.
 */
public class PDFDownloader extends PNGDownloader {
    private static final PDFDownloader instance = new PDFDownloader();

    private PDFDownloader() {
        super("pdf", ".pdf");
    }

    public static PDFDownloader getInstance() {
        return instance;
    }

    public void cancelDownload(IParamDownload param) {
        FileTask task = downloadFileAsyncs.get(param.getDownloadId());
        if (task != null) {
            task.cancel(true);
            removeDownloadTask(param.getDownloadId());
        }
    }
}
