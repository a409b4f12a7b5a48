/*
 * Application subclass that, on startup, stores itself and its context in static fields and
 * prepares display metrics, the version and the image folder. It hands out a single lazily built
 * ImageLoader through getSystemService under a fixed key. It also keeps every activity passed to
 * addActivity so that exitApplication can finish them before ending the process. FinishAppThread
 * sleeps for fifteen minutes and then sends a broadcast, and shutdownThread interrupts whatever
 * the single-thread executor is running.
 */
package com.pribenor.syzg.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.pribenor.syzg.util.FileUtils;
import com.pribenor.syzg.util.LogUtils;
import com.pribenor.syzg.util.Utility;
import com.pribenor.syzg.widget.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class MyApplication extends Application
{
    public static Context mContext;
    ImageLoader mLoader;
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    private AtomicInteger seconds = new AtomicInteger(0);
    private List<Activity> activities;

    private static MyApplication instance;

    /**
     * Returns null until onCreate has run, and afterwards always returns the same instance for the
     * life of the process.
     */
    public static MyApplication getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
        MyApplication.mContext = getApplicationContext();
        // addActivity and exitApplication depend on this list, so they must not be called before
        // onCreate.
        activities = new ArrayList<Activity>();
        Utility.getDisplayMetrics(getApplicationContext());
        Utility.setCurrentVersion(getApplicationContext());
        // The folder is derived from Cst.APP_PATH, which is computed from external storage when
        // Cst loads.
        FileUtils.createFile(Cst.IMAGE_PATH);

    }

    @Override
    public Object getSystemService(String name)
    {
        // name must be non-null. The loader is built with argument 6 on the first request, and
        // later requests get that same object. Any other name falls through to the platform
        // lookup.
        if (name.equals("com.google.android.com.gbpz.app.hzr.s.widget.imageloader"))
        {
            if (mLoader == null)
            {
                mLoader = new ImageLoader(6);
            }
            return mLoader;
        }
        else
        {
            return super.getSystemService(name);
        }

    }

    public void addActivity(Activity activity)
    {
        activities.add(activity);
    }

    public void exitApplication()
    {
        // Activities are finished in the order they were added, and null entries are skipped. The
        // list is never cleared before System.exit(0) ends the process.
        for (Activity activity : activities)
        {
            if (activity != null)
            {
                activity.finish();
            }
        }
        System.exit(0);
    }

    class FinishAppThread implements Runnable
    {

        @Override
        public void run()
        {
            // The counter is incremented before the sleep, so both log lines normally print the
            // same value, for example 1 and 1 on the first run.
            seconds.getAndIncrement();
            LogUtils.debug("running " + String.valueOf(seconds));
            try
            {
                // If the sleep is interrupted, for example by shutdownThread, the stack trace is
                // printed and the broadcast below is still sent straight away.
                TimeUnit.MINUTES.sleep(15);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            LogUtils.debug("running " + String.valueOf(seconds));
            sendUnRegisterBroadcast();
        }
    }

    public void shutdownThread()
    {
        // shutdownNow interrupts the running task and drops queued ones. Tasks cannot be submitted
        // to the executor after this.
        executor.shutdownNow();
        LogUtils.debug("shut down");
    }

    private void sendUnRegisterBroadcast()
    {
        Intent intent = new Intent("com.pribenor.teacher.receiver.checkregisterreceiver");
        sendBroadcast(intent);
    }
}
