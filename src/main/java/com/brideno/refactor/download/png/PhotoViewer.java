/*
 * Shows one image resource full screen. open() packs a tab or video id, the resource id, the full
 * image URL and a medium thumbnail URL into intent extras and starts this activity. onCreate binds
 * the views and then builds a PhotoDownloadParam from the extras. If PNGDownloader already has the
 * file it is decoded at once; otherwise this activity registers as the download's callback, starts
 * the download and decodes the file when onCompleted fires. Decoding runs through
 * GettingBitmapFromFileUseCase, and a back press cancels a download this screen started and
 * unregisters the callback.
 */
package com.brideno.refactor.download.png;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.VidApp.JSJClasses.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.Video;
import com.brideno.core.base.BaseActivity;
import com.brideno.core.details_video.DownloadCallback;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.TimeOutLoadingDialog;
import com.brideno.refactor.download.data.IParamDownload;
import com.brideno.refactor.toolbar.ToolBarPresenter;

import io.reactivex.observers.DisposableObserver;

import java.io.File;

/**
 * Implements DownloadCallback so PNGDownloader can report back; getCallbackId ties the instance to
 * the param's download id.
 */
public class PhotoViewer extends BaseActivity implements DownloadCallback {
    public static final String URL_MAIN_IMAGE = "url_main_image";
    public static final String URL_TITLE_IMAGE = "url_title_image";
    /**
     * The key holds either a tab id or a video id, depending on which open() overload was used.
     */
    public static final String ID_STORE = "id_video";
    public static final String ID_ITEM = "id_item";
    private ImageView loadingImage;
    private PhotoView mainImage;
    private TextView titleText;
    private IParamDownload paramDownload;
    /**
     * True only when this screen called startDownload and it returned true; it gates cancellation
     * in onBackPressed.
     */
    private boolean didStartDownload;

    /**
     * Non-null while a decode is in flight; the observer clears it when it finishes.
     */
    private GettingBitmapFromFileUseCase useCase;

    public static void open(
            Activity activity, Tab section, Resource resource){
        Intent intent = new Intent(activity, PhotoViewer.class);
        Bundle bundle = new Bundle();
        bundle.putString(ID_STORE, section.getTabId());
        bundle.putString(URL_MAIN_IMAGE, resource.getFullUrl());
        bundle.putString(ID_ITEM, resource.getResourceId());
        // Both overloads request the "medium" thumbnail size.
        bundle.putString(URL_TITLE_IMAGE, section.getThumbnailURI("medium"));
        intent.putExtras(bundle);
        // The intent is started from LVATabUtilities.mainActivity; the activity argument only
        // serves as the intent's context.
        LVATabUtilities.mainActivity.startActivity(intent);
    }

    public static void open(
            Activity activity, Video video, Resource resource){
        Intent intent = new Intent(activity, PhotoViewer.class);
        Bundle bundle = new Bundle();
        bundle.putString(ID_STORE, video.getVideoId());
        bundle.putString(ID_ITEM, resource.getResourceId());
        bundle.putString(URL_MAIN_IMAGE, resource.getFullUrl());
        bundle.putString(URL_TITLE_IMAGE, video.getThumbnailURI("medium"));
        intent.putExtras(bundle);
        LVATabUtilities.mainActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_png_viewer);
        // setupView must run first because setupBusinessLogic writes to the views it looks up.
        setupView();
        setupBusinessLogic();
    }

    private void setupBusinessLogic() {
        Intent intent = getIntent();
        String bigUrlImage = intent.getStringExtra(URL_MAIN_IMAGE);
        String titleImage = intent.getStringExtra(URL_TITLE_IMAGE);
        String idItem = intent.getStringExtra(ID_ITEM);
        String idStore = intent.getStringExtra(ID_STORE);

        // With a missing or empty URL nothing is downloaded and paramDownload stays null, so
        // getCallbackId returns "" and back press skips cancellation.
        if (TextUtils.isEmpty(bigUrlImage)){
            loadingImage.setVisibility(View.GONE);
            String message = titleText.getResources().getString(R.string.url_image_is_not_value);

            titleText.setText(LVATabUtilities.getLocalizedString(message));
        }else {

            // Argument order is item id, store id, then image URL.
            paramDownload = new PhotoDownloadParam(idItem, idStore, bigUrlImage);
            setupImage(paramDownload);

        }

    }

    private void setupImage(IParamDownload param) {
        showLoading();
        File file =  PNGDownloader.getInstance().getDownloadFile(param);
        // A cached regular file is reused; a directory at that path counts as missing and triggers
        // a download.
        if(file.exists() && !file.isDirectory()) {
            loadBitmap(file);
        } else{
            // Registering before starting means any event the start triggers already finds this
            // activity.
            PNGDownloader.getInstance().setDownloadCallback(param.getDownloadId(),this);
            // The returned flag is kept so onBackPressed only cancels a download that this call
            // reported as started.
            didStartDownload = PNGDownloader.getInstance().startDownload(param);
        }
    }

    private void loadBitmap(File path) {
        useCase = new GettingBitmapFromFileUseCase();
        // onNext and onError each call onComplete themselves to dispose the use case; the null
        // check makes a second onComplete call harmless.
        useCase.execute(new DisposableObserver<Bitmap>() {
            @Override
            public void onNext(Bitmap bitmap) {
                showImage(bitmap);
                onComplete();
            }

            @Override
            public void onError(Throwable e) {
                // A decode failure shows the same message as a missing URL.
                showError();
                onComplete();
            }

            @Override
            public void onComplete() {
                if(useCase != null){
                    useCase.dispose();
                    useCase = null;
                }

            }
        },  path);
    }

    private void setupView() {
        mainImage = findViewById(R.id.main_image);
        loadingImage = findViewById(R.id.loading_image);
        titleText = findViewById(R.id.title_loading_image);

        ImageView imageToolbar = findViewById(R.id.image_toolbar);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's navigation icon goes through onBackPressed so the download
                // cancellation logic also runs there.
                PhotoViewer.this.onBackPressed();
            }
        });
        ToolBarPresenter.setupTitle(imageToolbar, this);
    }

    @Override
    protected void onDestroy() {
        // Disposing here stops a pending decode from delivering a bitmap to a destroyed activity.
        if(useCase != null){
            useCase.dispose();
        }
        super.onDestroy();
    }

    private void showImage(Bitmap bitmap) {
        mainImage.setImageBitmap(bitmap);

        // The loading caption is hidden together with the spinner once the bitmap is set;
        // showLoading makes both visible again.
        titleText.setVisibility(View.GONE);
        loadingImage.setVisibility(View.GONE);
    }

    private void showError(){
        loadingImage.setVisibility(View.GONE);
        String message = titleText.getResources().getString(R.string.url_image_is_not_value);
        titleText.setText(LVATabUtilities.getLocalizedString(message));
    }
    private void showLoading(){
        titleText.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDownloadProgress(int percent) { }

    @Override
    public void onCompleted() {
        // If the file is missing or is a directory, nothing changes and the loading views stay
        // visible.
        File file =  PNGDownloader.getInstance().getDownloadFile(paramDownload);
        if(file.exists() && !file.isDirectory()) {
            loadBitmap(file);
        }
    }

    @Override
    public void onFailed(String error) {
        // On failure a dialog is shown, and its button both dismisses it and closes the viewer.
        TimeOutLoadingDialog.show(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
    }

    @Override
    public String getCallbackId() {
        // Returns "" when no download was set up, as happens when the URL was empty.
        return paramDownload!=null? paramDownload.getDownloadId():"";
    }

    @Override
    public void onBackPressed() {
        // Cancels only when no fragment is on the back stack, so the press will leave the
        // activity, and only for a download this screen started.
        if(this.getSupportFragmentManager().getBackStackEntryCount() == 0
                && paramDownload != null && didStartDownload) {
            PNGDownloader.getInstance().cancelDownload(paramDownload);
            PNGDownloader.getInstance().removeCallback(paramDownload.getDownloadId());
        }

        super.onBackPressed();

    }
}
