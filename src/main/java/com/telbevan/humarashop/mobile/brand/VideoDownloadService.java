/*
 * Downloads the videos listed in AppConfig.urlPojoArrayList one at a time into a folder on
 * external storage, and records each success by setting that entry's isDownloaded flag. The
 * constructor creates the folder, or, if it already existed, deletes non-empty files whose names
 * no entry lists. onHandleIntent checks free space, then repeatedly takes the first entry not yet
 * downloaded, streams it into a temp file and renames it to its final name. Static volatile flags,
 * set from other threads, pause downloading or end the loop, and isUrlDownloaded lets callers read
 * the shared list.
 */
package com.telbevan.humarashop.mobile.brand;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.telbevan.humarashop.martjack.responsepojo.DownloadUrlPojo;
import com.telbevan.humarashop.mobile.common.Log;
import com.telbevan.humarashop.mobile.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class VideoDownloadService extends IntentService {

    public static final String FILE_RELATIVE_PATH = "/HumaraShop/Videos/";
    /**
     * Built once when the class loads. It ends with a slash, so file names are appended to it
     * directly.
     */
    public static final String FILE_ABS_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + FILE_RELATIVE_PATH;

    public static final String NO_MEDIA_FILE_NAME = ".nomedia";
    final int downloadLimit = 100;
    /**
     * Read by the worker thread and set through the static methods below. startDownloading clears
     * only stopDownloading, so once stopService is set it stays set.
     */
    public static volatile boolean stopService = false;
    public static volatile boolean stopDownloading = false;

    public VideoDownloadService() {
        super("DownloadVideoService");
        // Cleanup runs only when mkdirs creates nothing, that is, when the folder already existed
        // or could not be made. A newly created folder has nothing to clean.
        if (!createDir()){
            deleteFilesNotRequired();
        }
    }

    private boolean createDir(){
        File directory = new File(FILE_ABS_PATH);
        try{
            if (directory.mkdirs()) {
                //If the directory structure is created then the func returns true
                return true;
            }
        }catch (Exception ignored){}

        //If the directory had previously existed or could not be created the func returns false
        return false;
    }

    /**
     * Keeps every file whose name matches some entry's fileName, and every empty file.
     */
    private void deleteFilesNotRequired(){
        File videoDir = new File(FILE_ABS_PATH);
        File filesToDelete[] = videoDir.listFiles();
        ArrayList<String> urlList = new ArrayList<>();

        for (int i = 0; i < AppConfig.urlPojoArrayList.size(); i++){
            urlList.add(AppConfig.urlPojoArrayList.get(i).fileName);
        }

        if (filesToDelete != null){
            for(File fileToDelete : filesToDelete){
                // The empty .nomedia marker survives through the length check. A leftover partial
                // file such as tempclip.mp4 is removed unless an entry happens to list that exact
                // name.
                if ((!urlList.contains(fileToDelete.getName())) && (fileToDelete.length() > 0)){
                    fileToDelete.delete();
                }
            }
        }
    }

    /**
     * Scanning from index zero means entries are fetched in list order, and an entry left
     * undownloaded by a failed or stopped transfer is picked again first.
     */
    private int getDownloadIndex(){
        //If all Urls were already downloaded then the function returns a negative one
        int size = AppConfig.urlPojoArrayList.size();
        for (int i = 0; i < size; i++){
            if (!AppConfig.urlPojoArrayList.get(i).isDownloaded){
                return i;
            }
        }
        return -1;
    }

    private boolean isSufficientSpaceAvailable(){
        //If the computed available space is lower than 100 or an Exception occurs the function returns false
        //Otherwise the function returns true
        try{
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            double sdAvailSize;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // For example, 4096-byte blocks with 51200 available give 209715200 bytes, divided
                // by 1048576 is 200 MB, which passes the 100 MB check.
                sdAvailSize = stat.getBlockSizeLong()
                        * stat.getAvailableBlocksLong()/ 1048576.0;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)  {
                sdAvailSize = 0.0;
            } else {
                // The cast to double comes before the multiply, so the two int values cannot
                // overflow int when multiplied.
                sdAvailSize = (double) stat.getBlockSize()
                        * stat.getAvailableBlocks()/ 1048576.0;
            }
            return sdAvailSize >= 100;
        }catch (Exception ignored){
            // A failure here switches video downloading off for the whole app, not just for this
            // call.
            AppConfig.isVideoDownloadEnabled = false;
        }

        return false;
    }

    /**
     * Returns the flag of the first entry whose url equals the argument, and false for a null url,
     * a null list or no match.
     */
    public static boolean isUrlDownloaded(String url){
        boolean isDownloaded = false;

        if (url != null && AppConfig.urlPojoArrayList != null){
            for (int i = 0; i < AppConfig.urlPojoArrayList.size(); i++){
                if(AppConfig.urlPojoArrayList.get(i).url.equals(url)){
                    isDownloaded = AppConfig.urlPojoArrayList.get(i).isDownloaded;
                    break;
                }
            }
        }

        return isDownloaded;
    }

    public static void startDownloading(){
        stopDownloading = false;
    }

    public static void stopDownloading(){
        stopDownloading = true;
    }

    public static void stopService(){
        stopService = true;
        // Setting stopDownloading as well makes a transfer in progress break out at its next
        // chunk, not only the outer loop.
        stopDownloading();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int downloadIndex;
        HttpURLConnection httpURLConnection = null;
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        File outputFile, tempVideoFile, noMediaFile;
        URL url;
        DownloadUrlPojo urlPojo;

        Log.v("VideoDownload", "VideoDownload::2");
        if (!isSufficientSpaceAvailable()){
            return;
        }
        Log.v("VideoDownload", "VideoDownload::3");

        while ((downloadIndex = getDownloadIndex()) >= 0 && !stopService){
            Log.v("VideoDownload", "VideoDownload::4");

            // While paused with enough space, continue goes back around and polls again without
            // sleeping, until downloading resumes or stopService is set. When not paused but space
            // is short, the run ends.
            if (stopDownloading || !isSufficientSpaceAvailable()){
                if (!stopDownloading && !isSufficientSpaceAvailable()){
                    //Stops downloading and stops service
                    break;
                }

                //Stops downloading but does not stop service
                continue;
            }

            urlPojo = AppConfig.urlPojoArrayList.get(downloadIndex);
            // The temp file sits in the same folder, so the final name appears only after a
            // complete transfer and a rename.
            tempVideoFile = new File(FILE_ABS_PATH + "temp" + urlPojo.fileName);
            outputFile = new File(FILE_ABS_PATH + urlPojo.fileName);
            noMediaFile = new File(FILE_ABS_PATH + NO_MEDIA_FILE_NAME);
            try {
                // A .nomedia file tells the Android media scanner to skip this folder, so these
                // videos do not show up in galleries.
                if (!noMediaFile.exists()) {
                    noMediaFile.createNewFile();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            Log.v("VideoDownload", "VideoDownload::5");
            // A final file already on disk counts as done without a network request.
            if (outputFile.exists()) {
                AppConfig.urlPojoArrayList.get(downloadIndex).isDownloaded = true;
                continue;
            }

            boolean videoDownloaded = false;
            try {
                url = new URL(urlPojo.url);
                httpURLConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                inputStream = httpURLConnection.getInputStream();
                fileOutputStream = new FileOutputStream(tempVideoFile);
                byte[] buffer = new byte[1024];
                int bufferLength;
                boolean interrupted = false;
                Log.v("VideoDownload", "VideoDownload::6");

                // The flag is checked once per chunk of up to 1024 bytes, and the loop breaks
                // before writing the chunk just read.
                while ((bufferLength = inputStream.read(buffer)) != -1) {
                    if (stopDownloading){
                        interrupted = true;
                        break;
                    }
                    fileOutputStream.write(buffer, 0, bufferLength);
                }
                fileOutputStream.flush();
                //A partially downloaded file must not be marked as downloaded
                videoDownloaded = !interrupted;
                Log.v("VideoDownload", "VideoDownload::7");
            } catch (IOException e) {
                e.printStackTrace();
                // A failed transfer ends this run; the entry stays not downloaded for a later start.
                break;
            }finally {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }

                if (inputStream != null)
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }

                if (fileOutputStream != null)
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                    }

                // videoDownloaded is still false after an IOException as well, so in that case the
                // temp file is also scheduled for deletion. The finally block runs before the
                // catch's break leaves the loop.
                if (videoDownloaded) {
                    tempVideoFile.renameTo(outputFile);
                    AppConfig.urlPojoArrayList.get(downloadIndex).isDownloaded = true;
                }else {
                    // On a stop request the entry stays not downloaded, so the next pass of the
                    // loop picks the same index again.
                    tempVideoFile.deleteOnExit();
                }
            }
        }
    }
}
