/*
 * Eagerly created singleton that tracks, in memory for the running process, downloaded videos and
 * the upload-failure status of each id.
 */
package com.welrelia.vdropcorporateexecutive.application;

import com.welrelia.vdropcorporateexecutive.utils.Logger;
import com.welrelia.vdropcorporateexecutive.utils.VideoFoldersManager;

import java.util.HashMap;

public class ApplicationState {

    private static final ApplicationState ourInstance = new ApplicationState();
    private HashMap<String,String> downloaded = new HashMap<>();
    private HashMap<String,String> uploadFailed = new HashMap<>();
    String status;

    private ApplicationState() {

    }

    public static ApplicationState getInstance() {
        return ourInstance;
    }

    public void addDownloadedVideo(String videoId, String filePath){
        downloaded.put(videoId, filePath);
    }

    public void removeDownloadedVideo(String videoId){
        downloaded.remove(videoId);
    }

    public boolean isDownloaded(String videoId){
        // The answer comes from VideoFoldersManager checking the id in the FanVideo folder;
        // entries added with addDownloadedVideo do not affect it.
        if(VideoFoldersManager.getParticularFileStatus(videoId,"FanVideo")){
            return true;
        }
        return false;
    }

    public void addUploadFailed(String id, String failureStatus){
        Logger.d("Application-state","id"+id);
        // A later call with the same id overwrites the earlier status.
        uploadFailed.put(id, failureStatus);
    }

    public String getUploadFailed(String id){
        // Returns null for any id never passed to addUploadFailed. The lookup result also stays in
        // the status field until the next call.
        status = uploadFailed.get(id);
        Logger.d("Checking-status", "st"+status);
        if(status != null){
            return status;
        }
        return null;
    }

    public void clearMaps(){

    }

}
