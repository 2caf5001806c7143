/*
 * Shows playlist videos as tiles and runs two flows from them: downloading a fan video to local
 * storage, and uploading a reaction video and an answer video for it. A download starts from a
 * tile tap and fetches the body through VDSActivityManager. An AsyncTask then writes the body to
 * disk and posts byte progress back to the tile. One adapter-wide flag lets only one download run
 * at a time. An upload starts from the retry button, or while a row binds if upload mode is set
 * and the row's id matches the fan video id held in App; it chains create-reaction, reaction
 * upload, create-answer, answer upload and publish calls, and any failed step shows the retry
 * button.
 */
package com.welrelia.vdropcorporateexecutive.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.welrelia.vdropcorporateexecutive.R;
import com.welrelia.vdropcorporateexecutive.application.App;
import com.welrelia.vdropcorporateexecutive.application.ApplicationState;
import com.welrelia.vdropcorporateexecutive.data.apicallbacks.ActivityCallback;
import com.welrelia.vdropcorporateexecutive.data.apicallbacks.ProgressCallback;
import com.welrelia.vdropcorporateexecutive.data.apimanager.VDSActivityManager;
import com.welrelia.vdropcorporateexecutive.data.models.AnalyticsResponse;
import com.welrelia.vdropcorporateexecutive.data.models.CreateVideoResponce;
import com.welrelia.vdropcorporateexecutive.data.models.Playlist;
import com.welrelia.vdropcorporateexecutive.data.models.PublishVideo;
import com.welrelia.vdropcorporateexecutive.data.models.VideoDetails;
import com.welrelia.vdropcorporateexecutive.ui.analytics.AnalyticsAPICall;
import com.welrelia.vdropcorporateexecutive.ui.answervideo.VDSAnsweredVideoActivity;
import com.welrelia.vdropcorporateexecutive.ui.errordialogs.AlertErrorDialog;
import com.welrelia.vdropcorporateexecutive.ui.reactionvideo.VDSReactionVideoActivity;
import com.welrelia.vdropcorporateexecutive.utils.FileUtils;
import com.welrelia.vdropcorporateexecutive.utils.Logger;
import com.welrelia.vdropcorporateexecutive.utils.VideoFoldersManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class VDSSelectedVideosAdapter extends RecyclerView.Adapter<VDSSelectedVideosAdapter.VDSSelectVideosViewHolder> {

    /**
     * Row data that every bind, every click handler and, through rowPosition, every upload
     * callback reads live. It stays null until setData is called, so getItemCount fails if the
     * adapter is attached before then.
     */
    private List<Playlist> playlists;
    private VDSActivityManager vdsActivityManager;
    /**
     * Replaced on each successful download response. saveToDisk publishes progress through this
     * field rather than a parameter; that works because the isItemClick lock keeps only one
     * download in flight.
     */
    private DownloadVideoTask downloadVideoTask;
    private boolean isItemClick = false;
    private Context context;
    /**
     * Path of the file saveToDisk is writing. It is also copied into App before any bytes are
     * written, so App holds the path even if the write later fails.
     */
    private String downloadVideopath;
    /**
     * A non-null value puts the adapter in upload mode, in which onBind compares videoIds against
     * App's fan video id for every row it binds.
     */
    public String type;
    /**
     * Indexed by the same position as playlists; read only while type is non-null.
     */
    ArrayList<String> videoIds;
    String fsuccess;
    /**
     * Last upload percentage written by the upload progress callbacks. UploadReactionVideoAT
     * publishes it after each upload call returns. One field is shared by every row's holder.
     */
    int progressUpdate;

    /**
     * The context starts activities, shows dialogs and toasts, and resolves dimens. The single
     * VDSActivityManager serves every download and upload request from all rows.
     */
    public VDSSelectedVideosAdapter(Context context) {
        this.context = context;
        vdsActivityManager = new VDSActivityManager(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView never hands a
        // holder built for one row to a different row. As a result, visibilities, uploadStarted
        // and uploadFailedStatus set on a holder stay with that row.
        return position;
    }

    @Override
    public VDSSelectVideosViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The tile is inflated without attaching it; the RecyclerView attaches it later.
        View tileView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_video_tile_item, viewGroup, false);
        VDSSelectVideosViewHolder vdsSelectVideosViewHolder = new VDSSelectVideosViewHolder(tileView);
        ViewGroup.LayoutParams params = vdsSelectVideosViewHolder.vdsThumbVideoCard.getLayoutParams();
        // The card size comes from the card_image_height and card_image_width dimens, converted to
        // pixels. The padding below is a raw 8 pixels on every side.
        params.height = context.getResources().getDimensionPixelSize(R.dimen.card_image_height);
        params.width = context.getResources().getDimensionPixelSize(R.dimen.card_image_width);
        // Lets simultaneous touches be dispatched to different child views of the card.
        vdsSelectVideosViewHolder.vdsThumbVideoCard.setMotionEventSplittingEnabled(true);
        vdsSelectVideosViewHolder.vdsThumbVideoCard.setLayoutParams(params);
        vdsSelectVideosViewHolder.vdsThumbVideoCard.setPadding(8, 8, 8, 8);
        return vdsSelectVideosViewHolder;
    }

    @Override
    public void onBindViewHolder(final VDSSelectVideosViewHolder vdsSelectVideosViewHolder, final int position) {
        // The click handlers below capture the position of this bind. The holder's own views hold
        // the per-row visual state, while isItemClick is shared by all rows.
        vdsSelectVideosViewHolder.onBind(context, playlists, position);
        Logger.d("fanVideoId", "---id---" + playlists.get(position).getFanVideoId());
        Logger.d("download-url", "--url--\n" + playlists.get(position).getFanVideoDetails().getDownloadUrl());
        vdsSelectVideosViewHolder.vdsIVDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isItemClick is one adapter-wide lock, so only one download can run across all
                // rows. It is cleared by the completion or failure progress signals, or by an
                // error from the download request itself.
                if (!isItemClick) {
                    // Rows with a null or empty download URL ignore the tap and leave the lock
                    // free.
                    if (playlists.get(position).getFanVideoDetails().getDownloadUrl() != null && !playlists.get(position).getFanVideoDetails().getDownloadUrl().isEmpty()) {
                        isItemClick = true;
                        // App's fan video id must be set before downloadVideo, because saveToDisk
                        // reads it to pick the destination folder. onBind compares this same App
                        // field against videoIds to decide whether to start an upload.
                        App.getInstance().setFanVideoId(playlists.get(position).getFanVideoId());
                        downloadVideo(playlists, position, vdsSelectVideosViewHolder);
                        // The row swaps its download icon for the progress bar and label at once.
                        // onProgressUpdate's completion or failure branch, or downloadVideo's
                        // error callback, later changes this state.
                        vdsSelectVideosViewHolder.vdsIVDownload.setVisibility(View.GONE);
                        vdsSelectVideosViewHolder.vdsProgressBar.setVisibility(View.VISIBLE);
                        vdsSelectVideosViewHolder.vdsTVDownloadLabel.setVisibility(View.VISIBLE);
                        // Each download sends a Started analytics event with the fan video id. A
                        // Completed or Failed event follows from downloadVideo's callbacks.
                        AnalyticsResponse analyticsResponse = new AnalyticsResponse();
                        analyticsResponse.setVideoId(playlists.get(position).getFanVideoId());
                        analyticsResponse.setDownloadStatus("Started");
                        analyticsResponse.setEventName("Video download started");
                        AnalyticsAPICall.analyticsCall(analyticsResponse, context);
                    }
                } else {
                    // While the lock is held, a tap on any row's download icon only shows this
                    // dialog.
                    AlertErrorDialog.showDownloadError(context, "Please Wait... \n Video is downloading");
                }
            }
        });

        vdsSelectVideosViewHolder.vdsIVPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play opens the reaction video screen, passing the row's fan video id under the
                // videoId extra.
                Intent intent = new Intent(context, VDSReactionVideoActivity.class);
                intent.putExtra("videoId", playlists.get(position).getFanVideoId());
                context.startActivity(intent);
            }
        });

        vdsSelectVideosViewHolder.vdsIVApproved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("APPROVED", "" + playlists.get(position).getResponseVideoDetails().getStream());
                // Opens the answered video screen only when the row has response details, their
                // stream is non-empty and the status is exactly APPROVED. The stream goes in the
                // APPROVED extra.
                if (playlists.get(position).getResponseVideoDetails() != null && !playlists.get(position).getResponseVideoDetails().getStream().isEmpty() && playlists.get(position).getResponseStatus().equals("APPROVED")) {
                    Intent intent = new Intent(context, VDSAnsweredVideoActivity.class);
                    intent.putExtra("APPROVED", playlists.get(position).getResponseVideoDetails().getStream());
                    context.startActivity(intent);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // The count is read from the live list, so it reflects whatever list setData last stored.
        return playlists.size();
    }

    public void setData(List<Playlist> playlists) {
        // Stores only the reference, with no notify call. The caller must notify the adapter for
        // new data to reach the screen.
        this.playlists = playlists;
    }

    public void setVideoIds(ArrayList<String> videoIds) {
        // Must hold an entry for every playlist position whenever type is non-null, because onBind
        // indexes it by row position.
        this.videoIds = videoIds;
    }

    public void setType(String type) {
        // Setting a non-null type makes each later bind check its row for an upload start.
        this.type = type;
    }

    /**
     * Requests the row's download URL. On success the response body goes to a new
     * DownloadVideoTask that writes it under the name FanVideo. On error the lock is released and
     * the row goes back to its download icon.
     */
    private void downloadVideo(final List<Playlist> playlists, final int position, final VDSSelectVideosViewHolder vdsSelectVideosViewHolder) {

        vdsActivityManager.downloadVideo(playlists.get(position).getFanVideoDetails().getDownloadUrl(), new ActivityCallback() {
            @Override
            public void onSuccess(String message, Map dataObject) {
                // Completed here marks the arrival of the response, before any byte has been
                // written to disk; a later write failure is not reported through analytics.
                AnalyticsResponse a = new AnalyticsResponse();
                a.setEventName("Video download completed");
                a.setVideoId(playlists.get(position).getFanVideoId());
                a.setDownloadStatus("Completed");
                AnalyticsAPICall.analyticsCall(a, context);
                ResponseBody reponsebody = (ResponseBody) dataObject.get("RESPONSE");
                // The task keeps the holder and position so its progress handler can update this
                // row and delete this row's partial file on failure. setViewHolder and setFileName
                // must both run before execute.
                downloadVideoTask = new DownloadVideoTask();
                downloadVideoTask.setFileName("FanVideo");
                downloadVideoTask.setViewHolder(vdsSelectVideosViewHolder, position);
                downloadVideoTask.execute(reponsebody);
            }

            @Override
            public void onResponseCode(int responseCode) {
            }

            @Override
            public void onError(String message) {
                AnalyticsResponse a = new AnalyticsResponse();
                a.setEventName("Video download failed");
                a.setVideoId(playlists.get(position).getFanVideoId());
                a.setDownloadStatus("Failed");
                AnalyticsAPICall.analyticsCall(a, context);
                Logger.d("download-failed", "---failed--" + message);
                // Shows the same row state as the failure branch in onProgressUpdate: download
                // icon back, label and bar hidden.
                isItemClick = false;
                downloadFailedAlertDialog();
                vdsSelectVideosViewHolder.vdsIVDownload.setVisibility(View.VISIBLE);
                vdsSelectVideosViewHolder.vdsTVDownloadLabel.setVisibility(View.GONE);
                vdsSelectVideosViewHolder.vdsProgressBar.setVisibility(View.GONE);
            }
        });
    }

    private void downloadFailedAlertDialog() {
        AlertErrorDialog.showAdapterDialogueBox(context, "Video download failed \n please try again");

    }

    /**
     * Runs on the task's background thread, called from doInBackground. Each progress pair goes
     * through doProgress to publishProgress, so row views are only changed in onProgressUpdate on
     * the UI thread.
     */
    private void saveToDisk(ResponseBody body, String fileName) {
        try {

            Logger.d("VDSPlayerDescActivity", "responce-body" + body);
            // The folder is chosen by App's fan video id, which the click handler set before the
            // request began.
            File destinationFile = VideoFoldersManager.saveVideoFile(App.getInstance().getFanVideoId(), fileName);
            downloadVideopath = FileUtils.getPath(context, Uri.fromFile(destinationFile));
            Logger.d("download-video-path", "----" + downloadVideopath);
            App.getInstance().setDownloadVideoFilePath(downloadVideopath);
            InputStream is = null;
            OutputStream os = null;
            try {
                is = body.byteStream();
                os = new FileOutputStream(destinationFile);
                // Copies in 4096-byte chunks until read returns -1. For example, an 8192-byte body
                // read in two full chunks posts (4096, 8192) and then (8192, 8192), shown as 50%
                // and 100%.
                byte data[] = new byte[4096];
                int count;
                long fileSize = body.contentLength();
                Logger.d("VDSPlayerDescActivity", "File Size=" + fileSize);
                long total = 0;
                while ((count = is.read(data)) != -1) {
                    os.write(data, 0, count);
                    total += count;
                    // Progress is posted as (bytes written so far, total length). contentLength()
                    // can be -1 when the length is unknown, and onProgressUpdate skips the
                    // percentage whenever the second value is not positive.
                    Pair<Long, Long> pairs = new Pair<>(total, fileSize);
                    downloadVideoTask.doProgress(pairs);
                    Logger.d("VDSPlayerDescActivity", "Progress: " + (int) total + "/" + fileSize + " >>>> " + (float) total / fileSize);
                }
                // The stream is flushed before the completion pair is posted, so the data has been
                // handed to the file by the time the row shows success.
                os.flush();
                Logger.d("VDSPlayerDescActivity", destinationFile.getParent());
                // The pair (100, 100) is the completion signal. onProgressUpdate treats it as
                // "download finished" and also works it out as 100%.
                Pair<Long, Long> pairs = new Pair<>(100L, 100L);
                downloadVideoTask.doProgress(pairs);

            } catch (IOException e) {
                e.printStackTrace();
                // The pair (-1, -1) is the failure signal. onProgressUpdate then frees the lock,
                // resets the row and deletes the partial FanVideo file.
                Pair<Long, Long> pairs = new Pair<>(-1L, -1L);
                downloadVideoTask.doProgress(pairs);
                Logger.d("VDSPlayerDescActivity", "Failed to save the file!");
                return;
            } finally {
                // Both streams are closed whether the copy succeeded or failed. An IOException
                // from close() reaches the outer catch, which posts no pair, so the lock and row
                // stay as the earlier signals left them.
                if (is != null) is.close();
                if (os != null) os.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logger.d("VDSPlayerDescActivity", "Failed to save the file!");
            return;
        }
    }

    /**
     * A non-static inner AsyncTask, so it reads the adapter's context, playlists and isItemClick
     * directly. It takes one ResponseBody, reports Pair progress and returns no result. The disk
     * work is in saveToDisk and the UI work is in onProgressUpdate.
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadVideoTask extends AsyncTask<ResponseBody, Pair<Long, Long>, String> {
        private VDSSelectVideosViewHolder vdsSelectVideosViewHolder;
        private int position;
        private String fileName;


        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(ResponseBody... urls) {
            // Only the first body passed to execute is written.
            saveToDisk(urls[0], fileName);
            return null;
        }


        @Override
        @SafeVarargs
        protected final void onProgressUpdate(Pair<Long, Long>... progress) {
            Log.d("Progress-Values", progress[0].second + " ");
            // Only this branch shows the play icon and frees the lock after a successful download.
            // The download icon stays hidden, as the click handler left it.
            if (progress[0].first == 100 && progress[0].second == 100) {
                Toast.makeText(context, "File downloaded successfully", Toast.LENGTH_SHORT).show();
                vdsSelectVideosViewHolder.vdsProgressBar.setVisibility(View.GONE);
                vdsSelectVideosViewHolder.vdsTVDownloadLabel.setVisibility(View.GONE);
                vdsSelectVideosViewHolder.vdsIVPlay.setVisibility(View.VISIBLE);
                isItemClick = false;
            }

            if (progress[0].second > 0) {
                // The values are cast to double so that partial progress is not cut to zero by
                // integer division. For example, (2048, 8192) gives 2048.0 / 8192.0 * 100 = 25.
                int currentProgress = (int) ((double) progress[0].first / (double) progress[0].second * 100);

                Log.d("currentProgress", "----" + currentProgress);
                // The int cast truncates, so (50, 8192), which is about 0.6%, gives 0 and is
                // skipped. The bar stays indeterminate until the first pair worth at least 1%,
                // then switches to determinate.
                if (currentProgress > 0) {
                    ProgressBar pb = vdsSelectVideosViewHolder.getVdsProgressBar();
                    if (pb.isIndeterminate()) {
                        pb.setIndeterminate(false);
                    }
                    pb.setProgress(currentProgress);
                }
            }

            //Update Default View
            if (progress[0].first == -1) {
                // A first value of -1 comes only from saveToDisk's inner IOException path. The
                // FanVideo .mp4 deleted here is in the folder for this task's row position.
                isItemClick = false;
                downloadFailedAlertDialog();
                vdsSelectVideosViewHolder.vdsIVDownload.setVisibility(View.VISIBLE);
                vdsSelectVideosViewHolder.vdsTVDownloadLabel.setVisibility(View.GONE);
                vdsSelectVideosViewHolder.vdsProgressBar.setVisibility(View.GONE);
                Logger.d("downloaded-failed-delete", "--delete--" + VideoFoldersManager.deleteParticularMediaFile(VideoFoldersManager.getFolder(playlists.get(position).getFanVideoId()), "FanVideo", ".mp4"));
            }
        }

        /**
         * A public wrapper, needed because publishProgress is protected in AsyncTask and
         * saveToDisk is a method of the adapter, not of the task.
         */
        public void doProgress(Pair<Long, Long> progressDetails) {
            publishProgress(progressDetails);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        public void setViewHolder(VDSSelectVideosViewHolder vdsSelectVideosViewHolder, int position) {
            // Must be called before execute, or onProgressUpdate has no holder to update.
            this.vdsSelectVideosViewHolder = vdsSelectVideosViewHolder;
            this.position = position;
        }
    }

    /**
     * Holds one tile's views and that tile's upload state, so each row runs its own upload chain,
     * separate from the adapter-wide download lock.
     */
    public class VDSSelectVideosViewHolder extends RecyclerView.ViewHolder {

        private ImageView vdsIVVideoTile, vdsIVPlay, vdsIVDownload, vdsIVApproved, vdsIVUploadRetry;
        private TextView vdsTVDownloadLabel, vdsStatusLabel, vdsApprovedStatusLabel, vdsUploadFailedLabel;
        public ProgressBar vdsProgressBar, vds_upload_video;
        private CardView vdsThumbVideoCard;
        /**
         * Set by the retry button. It makes the upload chain take the reaction and response files
         * from the row's folder instead of the file paths held in App.
         */
        boolean uploadFailedStatus = false;
        HashMap<String, String> uploadFailed;
        /**
         * Set when create-reaction succeeds; the publish step reads it to link the reaction video.
         */
        String reactionVideoId;
        // The row this holder was bound to; the upload callbacks read it, since the adapter
        // position is -1 while the holder is recycled. Each row has its own view type, so the
        // holder is only ever bound to this row. Once uploadStarted is set, binding leaves the
        // views as the upload chain and the retry button set them.
        int rowPosition;
        boolean uploadStarted = false;

        private VDSSelectVideosViewHolder(View itemView) {
            super(itemView);
            vdsIVVideoTile = itemView.findViewById(R.id.vds_iv_video_tile);
            vdsProgressBar = itemView.findViewById(R.id.vds_video_pb);
            vdsThumbVideoCard = itemView.findViewById(R.id.vds_thumb_card);
            vdsIVDownload = itemView.findViewById(R.id.vds_iv_download);
            vdsTVDownloadLabel = itemView.findViewById(R.id.vds_tv_download_label);
            vdsIVPlay = itemView.findViewById(R.id.vds_iv_play);
            vds_upload_video = itemView.findViewById(R.id.vds_upload_video);
            vdsIVApproved = itemView.findViewById(R.id.vds_iv_approved);
            vdsStatusLabel = itemView.findViewById(R.id.vds_tv_status_label);
            vdsApprovedStatusLabel = itemView.findViewById(R.id.vds_tv_approved_label);
            vdsIVUploadRetry = itemView.findViewById(R.id.vds_iv_upload_retry);
            vdsUploadFailedLabel = itemView.findViewById(R.id.vds_tv_upload_label);
            uploadFailed = new HashMap<>();
            // Retry hides the retry and play icons and shows the uploading label and bar before
            // restarting the chain.
            vdsIVUploadRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadFailedStatus = true;
                    vdsIVUploadRetry.setVisibility(View.INVISIBLE);
                    vdsIVPlay.setVisibility(View.INVISIBLE);
                    vdsStatusLabel.setText("Uploading");
                    vdsStatusLabel.setVisibility(View.VISIBLE);
                    vds_upload_video.setVisibility(View.VISIBLE);
                    vdsUploadFailedLabel.setVisibility(View.INVISIBLE);
                    // Restarts the whole chain from create-reaction. With uploadFailedStatus set,
                    // it uploads the files saved in the row's folder.
                    createReactionVideo(playlists.get(getAdapterPosition()).getPlayerId()
                            , playlists.get(getAdapterPosition()).getFanVideoDetails().getFanVideoId(),
                            playlists.get(getAdapterPosition()).getChannelId());
                }
            });

        }

        public ProgressBar getVdsProgressBar() {
            return vdsProgressBar;
        }


        /**
         * Sets visibilities and thumbnails without resetting earlier state, so each branch below
         * only adds to what previous binds or handlers left on this holder.
         */
        public void onBind(Context context, List<Playlist> vdsVideos, final int pos) {
            rowPosition = pos;
            if (uploadStarted) return;
            // The row's local folder. If it holds FanVideo, ReactionVideo and ResponseVideo files,
            // an earlier upload never reached a successful publish, which deletes the folder, so
            // the tile offers retry.
            File f = VideoFoldersManager.getFolder(vdsVideos.get(pos).getFanVideoId());
            File responceFile = VideoFoldersManager.getReaandResfiles(context, vdsVideos.get(pos).getFanVideoId(), "ResponseVideo");

            File reactionFile = VideoFoldersManager.getReaandResfiles(context, vdsVideos.get(pos).getFanVideoId(), "ReactionVideo");
            File fanFile = VideoFoldersManager.getReaandResfiles(context, vdsVideos.get(pos).getFanVideoId(), "FanVideo");

            if (f.exists()) {
                Logger.d("Locally-exists", "entered");
                if (responceFile != null && responceFile.exists() && reactionFile != null && reactionFile.exists() && fanFile != null && fanFile.exists()) {
                    vdsUploadFailedLabel.setVisibility(View.VISIBLE);
                    vdsIVUploadRetry.setVisibility(View.VISIBLE);
                    vdsStatusLabel.setVisibility(View.INVISIBLE);
                    vdsIVPlay.setVisibility(View.INVISIBLE);
                    vdsUploadFailedLabel.setVisibility(View.VISIBLE);

                }

            } else {

                Logger.d("Locally-exists", "does not exists");
            }

            // A null or empty status loads no thumbnail. APPROVED rows show the response video's
            // thumbnail; every other status shows the fan video's.
            if (vdsVideos.get(pos).getResponseStatus() != null && !vdsVideos.get(pos).getResponseStatus().isEmpty()) {

                if (vdsVideos.get(pos).getResponseStatus().equals("APPROVED")) {

                    if (vdsVideos.get(pos).getResponseVideoDetails().getThumbnailImageUrl() != null && !vdsVideos.get(pos).getResponseVideoDetails().getThumbnailImageUrl().isEmpty()) {
                        Picasso.with(context)
                                .load(vdsVideos.get(pos).getResponseVideoDetails().getThumbnailImageUrl())
                                .into(vdsIVVideoTile);
                    }
                } else {
                    if (vdsVideos.get(pos).getFanVideoDetails().getThumbnailUrl() != null && !vdsVideos.get(pos).getFanVideoDetails().getThumbnailUrl().isEmpty()) {
                        Picasso.with(context)
                                .load(vdsVideos.get(pos).getFanVideoDetails().getThumbnailUrl())
                                .into(vdsIVVideoTile);
                    }

                }
            }

            if (vdsVideos.get(pos).getFanVideoId() != null && !vdsVideos.get(pos).getFanVideoId().isEmpty()) {

                // A downloaded fan video shows play and hides download, and the status branches
                // below are skipped for this row.
                if (ApplicationState.getInstance().isDownloaded(vdsVideos.get(pos).getFanVideoId())) {
                    Logger.d("Local-file", "" + vdsVideos.get(pos).getFanVideoId());
                    Logger.d("download-video-path", "---files--" + ApplicationState.getInstance().isDownloaded(vdsVideos.get(pos).getFanVideoId()));
                    vdsIVPlay.setVisibility(View.VISIBLE);
                    vdsIVDownload.setVisibility(View.GONE);
                } else if (vdsVideos.get(pos).getResponseStatus() != null && !vdsVideos.get(pos).getResponseStatus().isEmpty()) {
                    Logger.d("Status-update", "application-state" + ApplicationState.getInstance().getUploadFailed(vdsVideos.get(pos).getFanVideoId()));
                    // A non-null upload-failed marker in ApplicationState for this fan video id
                    // shows the failed label and the retry button.
                    if (ApplicationState.getInstance().getUploadFailed(vdsVideos.get(pos).getFanVideoId()) != null) {
                        vdsUploadFailedLabel.setVisibility(View.VISIBLE);
                        vdsIVUploadRetry.setVisibility(View.VISIBLE);
                        vdsStatusLabel.setVisibility(View.INVISIBLE);
                        vdsIVPlay.setVisibility(View.INVISIBLE);

                    }
                    // ASSIGNED shows the download icon. APPROVED, ANSWERED, REJECTED and RESPONDED
                    // each hide it and show a label. Any other status changes nothing here.
                    if (vdsVideos.get(pos).getResponseStatus().equals("ASSIGNED")) {
                        vdsIVDownload.setVisibility(View.VISIBLE);
                    } else if (vdsVideos.get(pos).getResponseStatus().equals("APPROVED")) {
                        vdsApprovedStatusLabel.setVisibility(View.VISIBLE);
                        vdsIVApproved.setVisibility(View.VISIBLE);
                        vdsApprovedStatusLabel.setText(R.string.approved);
                        vdsIVDownload.setVisibility(View.GONE);
                    } else if (vdsVideos.get(pos).getResponseStatus().equals("ANSWERED")) {
                        vdsStatusLabel.setVisibility(View.VISIBLE);
                        vdsStatusLabel.setText(R.string.uploaded);
                        vdsIVDownload.setVisibility(View.GONE);
                    } else if (vdsVideos.get(pos).getResponseStatus().equals("REJECTED")) {
                        vdsStatusLabel.setVisibility(View.VISIBLE);
                        vdsStatusLabel.setText(R.string.video_rejected);
                        vdsIVDownload.setVisibility(View.GONE);
                    } else if (vdsVideos.get(pos).getResponseStatus().equals("RESPONDED")) {
                        vdsStatusLabel.setVisibility(View.VISIBLE);
                        vdsStatusLabel.setText(R.string.awaitingapproval);
                        vdsIVDownload.setVisibility(View.GONE);
                    }
                }
            }


            // A non-null type together with a row id equal to App's current fan video id starts
            // the upload chain when the row binds. Starting it clears App's id, so later binds,
            // in this adapter or in one the screen makes when it starts again, do not start it
            // again. videoIds must have at least as many entries as playlists.
            if (type != null && videoIds.get(pos) != null) {
                Logger.d("video-clicked", "id" + App.getInstance().getFanVideoId());


                if (videoIds.get(pos).equals(App.getInstance().getFanVideoId())) {
                    // The dialog asks the user to keep the app open because the chain that starts
                    // here runs from this holder's callbacks.
                    AlertErrorDialog.showAdapterDialogueBox(context, "Upload in Progress\nPlease keep app open");
                    Logger.d("Video-clicked", "id" + vdsVideos.get(pos).getFanVideoId());
                    vdsIVPlay.setVisibility(View.GONE);
                    App.getInstance().setFanVideoId(null);
                    createReactionVideo(vdsVideos.get(pos).getPlayerId(), vdsVideos.get(pos).getFanVideoDetails().getFanVideoId(), vdsVideos.get(pos).getChannelId());
                    vds_upload_video.setVisibility(View.VISIBLE);
                    // The literal text is replaced straight away by the uploading string resource
                    // two lines below.
                    vdsStatusLabel.setText("Uploading");
                    vdsStatusLabel.setVisibility(View.VISIBLE);
                    vdsStatusLabel.setText(R.string.uploading);
                    vdsUploadFailedLabel.setVisibility(View.INVISIBLE);
                    vdsIVUploadRetry.setVisibility(View.INVISIBLE);
                    Logger.d("matching-videoId", "matched" + videoIds.get(pos));
                }

            }


        }

        /**
         * Step one of the upload chain. It marks the holder as uploading, asks the server to
         * create a reaction video for the fan video on the given channel, and on success starts
         * UploadReactionVideoAT with the returned upload URL.
         */
        public void createReactionVideo(String playerId, String fanVideoId, String channelId) {
            uploadStarted = true;
            VideoDetails videoDetails = new VideoDetails();
            videoDetails.setFrom(playerId);
            videoDetails.setFanVideoId(fanVideoId);

            vdsActivityManager.createReactionVideo(videoDetails, channelId, new ActivityCallback() {
                @Override
                public void onSuccess(String message, Map dataObject) {
                    vdsStatusLabel.setVisibility(View.VISIBLE);
                    // The RESPONSE entry of the callback map must be a CreateVideoResponce; its
                    // video id is kept for the publish step.
                    CreateVideoResponce createVideoResponce = (CreateVideoResponce) dataObject.get("RESPONSE");
                    reactionVideoId = createVideoResponce.getVideoId();
                    App.getInstance().setReactionVideoId(reactionVideoId);
                    String uploadUrl = createVideoResponce.getUploadUrl();
                    File file;
                    // After a retry the file comes from the row's folder. On a first upload it
                    // comes from App's reaction video file path.
                    if (uploadFailedStatus) {
                        file = VideoFoldersManager.getReaandResfiles(context, playlists.get(rowPosition).getFanVideoId(), "ReactionVideo");
                    } else {
                        file = new File(App.getInstance().getReactionVideoFilePath());
                    }
                    Logger.d("File-path", "path" + file);

                    // Analytics records Completed when the reaction video record is created,
                    // before its upload begins.
                    AnalyticsResponse a = new AnalyticsResponse();
                    a.setEventName("Create reaction video");
                    a.setVideoId(playlists.get(rowPosition).getFanVideoId());
                    a.setReactionVideoUploadStatus("Completed");
                    AnalyticsAPICall.analyticsCall(a, context);

                    // Params bundles the URL and the file so both reach the AsyncTask as one
                    // argument.
                    Params params = new Params(uploadUrl, file);

                    //perform onUploadReactionVideo
                    new UploadReactionVideoAT().execute(params);


                }

                @Override
                public void onError(String message) {
                    // Every failed step in the chain ends with the failed label and retry button
                    // shown. uploadStarted stays true, so later binds do not overwrite that state.
                    AlertErrorDialog.showDownloadError(context, "Please check your internet connection");
                    AnalyticsResponse a = new AnalyticsResponse();
                    a.setEventName("Create reaction video");
                    a.setVideoId(playlists.get(rowPosition).getFanVideoId());
                    a.setReactionVideoUploadStatus("Failed");
                    AnalyticsAPICall.analyticsCall(a, context);
                    vdsUploadFailedLabel.setVisibility(View.VISIBLE);
                    vdsIVUploadRetry.setVisibility(View.VISIBLE);
                    vdsIVPlay.setVisibility(View.INVISIBLE);
                    vdsUploadFailedLabel.setVisibility(View.VISIBLE);
                    vdsStatusLabel.setVisibility(View.INVISIBLE);
                }


                @Override
                public void onResponseCode(int responseCode) {

                }
            });
        }

        /**
         * Deletes the whole local folder for the fan video. A new holder for this row then finds
         * no leftover files and shows no retry.
         */
        public void removeLocalVideo(String fanVideoId) {
            Logger.d("isDelete-fanVideo", "--isdelete---" + VideoFoldersManager.deleteDir(VideoFoldersManager.getFolder(fanVideoId)) + "Fanvideo Id : " + fanVideoId);

        }


        /**
         * A carrier for the upload URL and local file passed to UploadReactionVideoAT.
         */
        public class Params {
            String uploadUrl;
            File file;

            Params(String uploadUrl, File file) {
                this.uploadUrl = uploadUrl;
                this.file = file;
            }
        }


        /**
         * doInBackground only starts the reaction upload. Each later step, from create-answer
         * through publish, starts from the success callback of the step before it.
         */
        public class UploadReactionVideoAT extends AsyncTask<Params, Integer, String> {

            @Override
            protected String doInBackground(Params... params) {

                Logger.d("Async-task-data", "data" + params[0].uploadUrl + params[0].file);
                // Step two: uploads the reaction file to the URL returned by create-reaction.
                vdsActivityManager.onUploadReactionVideo(params[0].uploadUrl, params[0].file, new ActivityCallback() {
                    @Override
                    public void onSuccess(String message, Map dataObject) {
                        AnalyticsResponse a = new AnalyticsResponse();
                        a.setEventName("Reaction video upload");
                        a.setVideoId(playlists.get(rowPosition).getFanVideoId());
                        a.setReactionVideoUploadStatus("Completed");
                        AnalyticsAPICall.analyticsCall(a, context);
                        fsuccess = message;
                        VideoDetails videoDetails = new VideoDetails();
                        videoDetails.setFrom(playlists.get(rowPosition).getPlayerId());
                        videoDetails.setFanVideoId(playlists.get(rowPosition).getFanVideoDetails().getFanVideoId());

                        // Step three: after the reaction upload succeeds, creates the answer video
                        // record for the same player, fan video and channel.
                        vdsActivityManager.createAnswerVideo(videoDetails, playlists.get(rowPosition).getChannelId(), new ActivityCallback() {
                            @Override
                            public void onSuccess(String message, Map dataObject) {

                                AnalyticsResponse a = new AnalyticsResponse();
                                a.setEventName("Create answer video");
                                a.setVideoId(playlists.get(rowPosition).getFanVideoId());
                                a.setAnsweredVideoUploadStatus("Completed");
                                AnalyticsAPICall.analyticsCall(a, context);
                                vdsStatusLabel.setVisibility(View.VISIBLE);
                                // The answer video id is kept in App and captured by the publish
                                // step below.
                                CreateVideoResponce createVideoResponce = (CreateVideoResponce) dataObject.get("RESPONSE");
                                String uploadUrl = createVideoResponce.getUploadUrl();
                                String responseVideoId = createVideoResponce.getVideoId();
                                App.getInstance().setResponseVideoId(responseVideoId);
                                File file;
                                // Mirrors the reaction file choice: after a retry the row folder's
                                // ResponseVideo file is used, otherwise App's response video file
                                // path.
                                if (uploadFailedStatus) {
                                    file = VideoFoldersManager.getReaandResfiles(context, playlists.get(rowPosition).getFanVideoId(), "ResponseVideo");
                                } else {
                                    file = new File(App.getInstance().getResponceVideoFilePath());
                                }
                                Logger.d("responce-filepath", "" + file);

                                // Step four: uploads the answer file. Its progress fills the
                                // second half of the bar.
                                vdsActivityManager.onUploadAnswerVideo(uploadUrl, file, new ActivityCallback() {
                                    @Override
                                    public void onSuccess(String message, Map dataObject) {

                                        AnalyticsResponse a = new AnalyticsResponse();
                                        a.setEventName("Create answer video");
                                        a.setVideoId(playlists.get(rowPosition).getFanVideoId());
                                        a.setAnsweredVideoUploadStatus("Completed");
                                        AnalyticsAPICall.analyticsCall(a, context);
                                        vdsStatusLabel.setVisibility(View.VISIBLE);
                                        Logger.d("Successfully uploaded", "" + message);
                                        //Create Publish VideoPOJO
                                        PublishVideo publishVideo = new PublishVideo();
                                        // Step five: publish links the answer, reaction and fan
                                        // video ids with the player.
                                        publishVideo.setAnswerVidId(responseVideoId);
                                        publishVideo.setReactionVidId(reactionVideoId);
                                        publishVideo.setFanVidId(playlists.get(rowPosition).getFanVideoDetails().getFanVideoId());
                                        publishVideo.setPlayerId(playlists.get(rowPosition).getPlayerId());
                                        vdsActivityManager.publishVideo(publishVideo, playlists.get(rowPosition).getChannelId(), new ActivityCallback() {
                                            @Override
                                            public void onSuccess(String message, Map dataObject) {
                                                Logger.d("Publish-video", "Successful");
                                                vdsStatusLabel.setText(R.string.uploaded);
                                                // Clearing the shared type leaves this adapter
                                                // out of Upload mode for every row.
                                                type = null;
                                                // Once publish succeeds the local folder is deleted,
                                                // so no leftover files remain to mark this row as
                                                // failed.
                                                removeLocalVideo(playlists.get(rowPosition).getFanVideoDetails().getFanVideoId());
                                            }


                                            @Override
                                            public void onResponseCode(int responseCode) {

                                            }

                                            @Override
                                            public void onError(String message) {
                                                AlertErrorDialog.showDownloadError(context, "Please check your internet connection");
                                                // A failed publish leaves the local files in place,
                                                // so a retry uploads both videos again from the row
                                                // folder.
                                                vdsUploadFailedLabel.setVisibility(View.VISIBLE);
                                                vdsIVUploadRetry.setVisibility(View.VISIBLE);
                                                vdsStatusLabel.setVisibility(View.INVISIBLE);
                                                vdsIVPlay.setVisibility(View.INVISIBLE);
                                            }
                                        });

                                        fsuccess = message;
                                        // The upload bar is hidden once the answer upload
                                        // succeeds, while the publish request may still be
                                        // pending.
                                        vds_upload_video.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onError(String message) {
                                        // A failed answer upload reports Failed under the same
                                        // event name as create-answer.
                                        AnalyticsResponse a = new AnalyticsResponse();
                                        a.setEventName("Create answer video");
                                        a.setVideoId(playlists.get(rowPosition).getFanVideoId());
                                        a.setAnsweredVideoUploadStatus("Failed");
                                        AnalyticsAPICall.analyticsCall(a, context);
                                        AlertErrorDialog.showDownloadError(context, "Please check your internet connection");
                                        vdsUploadFailedLabel.setVisibility(View.VISIBLE);
                                        vdsIVUploadRetry.setVisibility(View.VISIBLE);
                                        vdsStatusLabel.setVisibility(View.INVISIBLE);
                                        vdsIVPlay.setVisibility(View.INVISIBLE);
                                    }

                                    @Override
                                    public void onResponseCode(int responseCode) {
                                    }
                                }, new ProgressCallback() {
                                    @Override
                                    public void videoProgress(int progress) {
                                        System.out.println("Progress in upload reaction: " + progress);
                                        // Answer progress maps into the upper half: 40 gives 40 /
                                        // 2 + 50 + 1 = 71, and 100 gives 101.
                                        vds_upload_video.setProgress(progress / 2 + 50 + 1);

                                        progressUpdate = progress / 2 + 50 + 1;
                                    }
                                });
                                // Posts whatever value progressUpdate holds when
                                // onUploadAnswerVideo returns.
                                publishProgress(progressUpdate);

                            }

                            @Override
                            public void onError(String message) {
                                // A failed create-answer shows the same retry state as the other
                                // steps.
                                AnalyticsResponse a = new AnalyticsResponse();
                                a.setEventName("Create answer video");
                                a.setVideoId(playlists.get(rowPosition).getFanVideoId());
                                a.setAnsweredVideoUploadStatus("Failed");
                                AnalyticsAPICall.analyticsCall(a, context);
                                AlertErrorDialog.showDownloadError(context, "Please check your internet connection");
                                vdsUploadFailedLabel.setVisibility(View.VISIBLE);
                                vdsIVUploadRetry.setVisibility(View.VISIBLE);
                                vdsStatusLabel.setVisibility(View.INVISIBLE);
                                vdsIVPlay.setVisibility(View.INVISIBLE);

                            }

                            @Override
                            public void onResponseCode(int responseCode) {
                            }
                        });

                    }

                    @Override
                    public void onError(String message) {
                        // A failed reaction upload stops the chain before create-answer. Retry
                        // starts again from create-reaction.
                        AnalyticsResponse a = new AnalyticsResponse();
                        a.setEventName("Reaction video upload");
                        a.setVideoId(playlists.get(rowPosition).getFanVideoId());
                        a.setReactionVideoUploadStatus("Failed");
                        AnalyticsAPICall.analyticsCall(a, context);
                        AlertErrorDialog.showDownloadError(context, "Please check your internet connection");
                        vdsUploadFailedLabel.setVisibility(View.VISIBLE);
                        vdsIVUploadRetry.setVisibility(View.VISIBLE);

                        vdsStatusLabel.setVisibility(View.INVISIBLE);
                        vdsIVPlay.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onResponseCode(int responseCode) {
                    }
                }, new ProgressCallback() {
                    @Override
                    public void videoProgress(int progress) {
                        System.out.println("Progress in upload reaction: " + progress);
                        // Reaction progress maps into the lower half by integer division: 41 gives
                        // 20, and 100 gives 50.
                        vds_upload_video.setProgress(progress / 2);
                        progressUpdate = progress / 2;

                    }
                });
                // Posts whatever value progressUpdate holds when onUploadReactionVideo returns.
                publishProgress(progressUpdate);
                return null;
            }


            @Override
            protected void onProgressUpdate(Integer... progress) {
                Logger.d("Progress-update", "" + progress[0]);
                vds_upload_video.setProgress(progress[0]);
            }

            @Override
            protected void onPostExecute(String fsuccess) {
                super.onPostExecute(fsuccess);
                Logger.d("post-execute", "post" + fsuccess);
            }
        }
    }


    /**
     * Names four tile states: downloaded, uploading, upload failed and play.
     */
    public enum TileStatus {
        DOWNLOADED, UPLOADING, UPLOADEDFAILED, PLAY

    }

}
