/*
 * Wraps BitmapFactory.decodeFile in an RxJava Observable that is subscribed on the io scheduler
 * and observed on the Android main thread. The last observer is kept so that dispose can stop
 * delivery.
 */
package com.brideno.refactor.download.png;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Decodes an image file off the main thread and answers on it; a file that does not decode is an
 * error.
 */
public class GettingBitmapFromFileUseCase {
    private DisposableObserver<Bitmap> observer;

    public void execute(DisposableObserver<Bitmap> observer, File file) {
        // Only the latest observer is kept; calling execute again without dispose leaves the
        // earlier one subscribed.
        this.observer = observer;
        Observable.fromCallable(() -> {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            // decodeFile returns null for a missing or undecodable file; throwing turns that into
            // onError.
            if (bitmap == null) throw new IOException("not an image: " + file);
            return bitmap;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer);
    }

    public void dispose() {
        if (observer != null && !observer.isDisposed()) observer.dispose();
    }
}
