/*
 * Start-up screen that prepares local data, then routes to the main screen. onCreate opens syzg.db
 * and shows a progress dialog. A second later it copies the QR image and the bundled database out
 * of assets, then asks the server through ContentController how many updates follow the newest
 * stored queue entry. The answer comes back in onRequestDataSuccess or onRequestDataFailed. Every
 * branch of those callbacks ends by opening the main screen, some after a prompt or an update
 * download. lastId and packageName are set in checkUpdateQueue and reused by the dialog callback.
 */
package com.pribenor.syzg.activity;

import android.os.Bundle;
import android.os.Message;

import com.pribenor.syzg.R;
import com.pribenor.syzg.app.Cst;
import com.pribenor.syzg.bean.ResponseIntBean;
import com.pribenor.syzg.bean.db.Book;
import com.pribenor.syzg.bean.db.UpdateQueue;
import com.pribenor.syzg.controller.ContentController;
import com.pribenor.syzg.service.ContentService;
import com.pribenor.syzg.util.ActivityFactory;
import com.pribenor.syzg.util.FileUtils;
import com.pribenor.syzg.util.LogUtils;
import com.pribenor.syzg.util.SystemUtils;

import info.ishared.widget.alertview.AlertView;
import info.ishared.widget.alertview.OnItemClickListener;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import net.hockeyapp.android.CrashManager;
import net.tsz.afinal.FinalDb;

public class WelcomeActivity extends BaseActivity {
    /**
     * Created in onCreate before the delayed work runs; copyDatabase uses it to check whether the
     * Book table is empty.
     */
    FinalDb db;
    /**
     * execute_id of the newest update queue entry, or 0 when there is none.
     */
    long lastId = 0;
    String packageName = "";

    @Override
    protected void initService() {
        // The controller built in initController wraps this service, whose getData later supplies
        // each response.
        service = new ContentService();
    }

    @Override
    protected void initController() {
        controller = new ContentController(service, this);
    }

    @Override
    public void handleControllerMsg(Message msg) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        db = FinalDb.create(this, "syzg.db");

        // The work runs one second later, after the progress dialog is up. The QR image and
        // database are copied before the update check, whose answer opens the main screen.
        showProgressDialog("正在初始化数据....");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                copyQRCodeImage();
                copyDatabase();
                checkUpdateQueue();
            }
        }, 1000);
    }

    private void checkForCrashes() {
        CrashManager.register(this,  "YOUR_HOCKEYAPP_APP_ID");
    }


    @Override
    public void onResume() {
        super.onResume();
        // Crash reporting is registered on every resume, not only at first launch.
        checkForCrashes();
    }

    // Copies the bundled database from assets when it is missing or holds no books
    public void copyDatabase() {
        // The folder where the Context keeps syzg.db, the file FinalDb.create opens.
        String dirPath = getDatabasePath("syzg.db").getParent();
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // mkdir creates only the last folder, so the parent must already exist.
            dir.mkdir();
        }
        File file = new File(dir, "syzg.db");
        try {
            // An empty Book table triggers the copy just as a missing file does; an existing file
            // is then overwritten with the asset.
            if (!file.exists() || db.findAll(Book.class).size() == 0) {
                file.createNewFile();
                InputStream is = this.getApplicationContext().getAssets().open("syzg.db");
                FileOutputStream fos = new FileOutputStream(file);
                // The buffer is sized by available(), so the copy relies on the stream reporting
                // the full length; readFully keeps reading until the buffer is filled.
                byte[] buffer = new byte[is.available()];
                new DataInputStream(is).readFully(buffer);
                fos.write(buffer);
                is.close();
                fos.close();
            }
        } catch (Exception e) {
            // A failed copy is only logged, and start-up goes on to the update check.
            e.printStackTrace();
        }
    }

    /**
     * Same check as copyDatabase, but copies the zipped asset into the databases folder and
     * unpacks it there.
     */
    public void copyZipDatabase() {
        String dirPath = "/data/data/com.pribenor.syzg/databases";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        File file = new File(dir, "syzg.db");
        try {
            if (!file.exists() || db.findAll(Book.class).size() == 0) {
                File fileZip = new File(dir, "syzg.zip");
                fileZip.createNewFile();
                InputStream is = WelcomeActivity.this.getApplicationContext().getAssets().open("syzg.zip");
                FileOutputStream fos = new FileOutputStream(fileZip);
                byte[] buffer = new byte[is.available()];
                new DataInputStream(is).readFully(buffer);
                fos.write(buffer);
                is.close();
                fos.close();
                unzipDBFile();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The archive is deleted only when unzipping did not throw.
     */
    private void unzipDBFile() {
        File file = new File("/data/data/com.pribenor.syzg/databases/syzg.zip");
        try {
            FileUtils.unzipFile(file.getAbsolutePath(), "/data/data/com.pribenor.syzg/databases/");
            file.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the image archive from assets into Cst.IMAGE_PATH, unpacks it in place, then deletes
     * the archive.
     */
    private void unzipImages() {
        File file = new File(Cst.IMAGE_PATH, "syzg_images.zip");
        try {
            if(!file.exists()){
                file.createNewFile();
            }
            InputStream is = WelcomeActivity.this.getApplicationContext().getAssets().open("syzg_images.zip");
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buffer = new byte[is.available()];
            new DataInputStream(is).readFully(buffer);
            fos.write(buffer);
            is.close();
            fos.close();
            FileUtils.unzipFile(file.getPath(), Cst.IMAGE_PATH);

            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void copyQRCodeImage(){
        File icon = new File(Cst.IMAGE_PATH, "qrcode.png");
        // Copied only once; an existing file is left as it is.
        if(!icon.exists()) {
            try {
                icon.createNewFile();

                InputStream is = WelcomeActivity.this.getApplicationContext().getAssets().open("qrcode.png");
                FileOutputStream fos = new FileOutputStream(icon);
                byte[] buffer = new byte[is.available()];
                new DataInputStream(is).readFully(buffer);
                fos.write(buffer);
                is.close();
                fos.close();
            }catch (IOException e){
                e.printStackTrace();
            }
        }
    }

    // Keeps only the newest update queue entry and asks the server for updates after it
    private void checkUpdateQueue() {
        packageName = SystemUtils.getPackageName(this);
        // Newest entry by execute_id; an empty table leaves lastId at 0.
        List<UpdateQueue> lastUpdateQueues = db.findAllByWhere(UpdateQueue.class, "1=1 order by execute_id desc limit 1");
        if (lastUpdateQueues != null && lastUpdateQueues.size() > 0)
            lastId = lastUpdateQueues.get(0).getExecuteId();
        // Deletes every other entry. With none stored, lastId is 0 and anything whose execute_id
        // is not 0 goes.
        db.deleteByWhere(UpdateQueue.class, "execute_id !=" + lastId);
        // Asks for the update count; the answer arrives in onRequestDataSuccess.
        controller.handleEvent(ContentController.CHECK_UPDATE_QUEUE, packageName, "" + lastId);
    }

    @Override
    public void onRequestDataSuccess(int type, Object... params) {
        switch (type) {
            case ContentController.CHECK_UPDATE_QUEUE:
                // The result is read from the service by request type, not from params.
                ResponseIntBean responseIntBean = (ResponseIntBean) service.getData(type);
                int count = responseIntBean.getNumber();
                LogUtils.debug("find update count :" + count);
                // A count of zero or less goes straight to the main screen without asking.
                if (count > 0) {
                    AlertView alertView = new AlertView("提示", "有新的内容可以更新,是否更新?", "否", new String[]{"是"}, null, this, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int i) {
                            // Index 0 is taken as the "是" choice and starts the update download
                            // (GET_UPDATE_QUEUES); any other index goes straight to the main screen.
                            if (i == 0) {
                                controller.handleEvent(ContentController.GET_UPDATE_QUEUES, packageName, "" + lastId);
                            } else {
                                startActivity(ActivityFactory.ActivityType.ACTIVITY_NEW_MAIN, WelcomeActivity.this);
                            }
                        }
                    });
                    alertView.show();
                } else {
                    startActivity(ActivityFactory.ActivityType.ACTIVITY_NEW_MAIN, this);
                }
                break;
            // Once the update download has answered, the main screen opens.
            case ContentController.GET_UPDATE_QUEUES:
                startActivity(ActivityFactory.ActivityType.ACTIVITY_NEW_MAIN, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestDataFailed(int type, Object... params) {
        // Any failed request shows an error and still moves on to the main screen, so start-up
        // never stops here.
        showErrorDialog("更新出错了");
        startActivity(ActivityFactory.ActivityType.ACTIVITY_NEW_MAIN, this);
    }

}
