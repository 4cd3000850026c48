/*
 * Binds each VideoData to a row_video_album row that shows its name and a mm:ss duration, and
 * handles taps in one of two modes chosen by the static VideoListActivity.SELECT_DELETE_OPTION,
 * which is read again on every bind. In selection mode a row tap adds or removes its position in
 * selectedItems, redraws that row and calls the context's updateVideoSelectedData. Outside it,
 * each row's delete icon asks for confirmation, deletes the file and calls updateVideos. The
 * context is cast to both interfaces when these callbacks run, so it must implement them or a tap
 * throws ClassCastException.
 */
package com.jalnelin.lovestatus.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelin.lovestatus.Activities.VideoListActivity;
import com.jalnelin.lovestatus.Model.VideoData;
import com.jalnelin.lovestatus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class VideoAlbumAdapter extends RecyclerView.Adapter<VideoAlbumAdapter.ViewHolder> {

    /**
     * Called after a row's file has been deleted, from the dialog's Yes handler.
     */
    public interface UpdateVideoList {
        void updateVideos();
    }

    /**
     * Called after each selection toggle, once selectedItems and the row's redraw already reflect
     * it.
     */
    public interface UpdateSelectedVideoList {
        void updateVideoSelectedData();
    }

    private Context context;
    /**
     * Held, not copied, so the caller's later changes to this list show after a notify call.
     */
    private ArrayList<VideoData> videoDatas;
    /** The videos picked in selection mode, by position. */
    public HashMap<Integer, VideoData> selectedItems = new HashMap<>();

    public VideoAlbumAdapter(Context context, ArrayList<VideoData> videoDatas) {
        this.context = context;
        this.videoDatas = videoDatas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_video_album, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final VideoData videoData = videoDatas.get(position);
        // Milliseconds to whole seconds, truncating: 64999 gives 64, which the format below shows
        // as 01:04. Minutes are not capped, so 3600 s shows as 60:00.
        long seconds = videoData.getVideoDuration() / 1000;
        holder.tvVideoName.setText(videoData.getVideoName());
        holder.tvVideoDuration.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        // A check box in selection mode, else the delete control.
        holder.cbVideoSelect.setVisibility(VideoListActivity.SELECT_DELETE_OPTION ? View.VISIBLE : View.GONE);
        // The tick comes from selectedItems by position, so a recycled holder never keeps the tick
        // of the row it showed before.
        holder.cbVideoSelect.setChecked(selectedItems.containsKey(position));
        holder.ivVideoDelete.setVisibility(VideoListActivity.SELECT_DELETE_OPTION ? View.GONE : View.VISIBLE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Outside selection mode a tap on the row itself does nothing.
                if (VideoListActivity.SELECT_DELETE_OPTION) {
                    // The position is read at tap time rather than taken from the bind, because
                    // the bound position can be stale after changes; it is the key into
                    // selectedItems.
                    int pos = holder.getAdapterPosition();
                    if (selectedItems.containsKey(pos)) {
                        selectedItems.remove(pos);
                    } else {
                        selectedItems.put(pos, videoDatas.get(pos));
                    }
                    // Rebinds only this row so its check box shows the new state, then tells the
                    // host.
                    notifyItemChanged(pos);
                    ((UpdateSelectedVideoList) context).updateVideoSelectedData();
                }
            }
        });

        holder.ivVideoDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(context)
                        .setIcon(R.drawable.ic_launcher)
                        .setTitle(context.getResources().getString(R.string.app_name))
                        .setMessage("Do you want to remove this video?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Uses the videoData captured at bind time, so the file is the one
                                // this row was bound to.
                                File file = new File(videoData.getVideoFullPath());
                                // A file that is already gone is skipped, and updateVideos runs
                                // either way.
                                if (file.exists()) {
                                    file.delete();
                                }
                                ((UpdateVideoList) context).updateVideos();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoDatas.size();
    }

    /**
     * Looks up the row's views once when the holder is made, so binding needs no findViewById
     * calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox cbVideoSelect;
        TextView tvVideoName;
        TextView tvVideoDuration;
        ImageView ivVideoDelete;

        ViewHolder(View itemView) {
            super(itemView);
            cbVideoSelect = itemView.findViewById(R.id.cbVideoSelect);
            tvVideoName = itemView.findViewById(R.id.tvVideoName);
            tvVideoDuration = itemView.findViewById(R.id.tvVideoDuration);
            ivVideoDelete = itemView.findViewById(R.id.ivVideoDelete);
        }
    }
}
