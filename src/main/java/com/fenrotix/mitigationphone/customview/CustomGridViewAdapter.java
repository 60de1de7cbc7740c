/*
 * Shows a grid of picture thumbnails and opens the tapped item. Each cell shows the bitmap at its
 * position, and a tap looks up the LossPictures entry at that same position, so the bitmap and
 * picture lists must stay index-aligned. An image path starts the annotation screen and closes the
 * current one; a path ending in "mp4" goes to an external video viewer.
 */
package com.fenrotix.mitigationphone.customview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenrotix.mitigationphone.ImageAnnotateActivity;
import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.beans.LossPictures;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.io.File;
import java.util.ArrayList;

public class CustomGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private Activity _activity;
    private ArrayList<Bitmap> _alBitMap;
    private ArrayList<LossPictures> _alPics;
    
	public CustomGridViewAdapter(Context context,ArrayList<LossPictures> alPics,ArrayList<Bitmap> al) {
		this.mContext = context;
		// The cast fails with ClassCastException unless the context passed in is an Activity.
		_activity=(Activity)context;
        _alPics=alPics;
		_alBitMap=al;
     }

	public int getCount() {
			// The count comes only from the bitmap list. A shorter picture list makes the tap's
			// lookup throw, and the click handler catches and prints that error.
			return (_alBitMap == null) ? 0 : _alBitMap.size();
	}

	public Object getItem(int viPosition){
		return null;
	}

	public long getItemId(int viPosition) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View grid;
		final ImageView image;
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			grid = mInflater.inflate(R.layout.gridviewgalleryitem, null);
		} else {
			grid = convertView;
		}
		image = (ImageView) grid.findViewById(R.id.imgItems);
		// A null bitmap also clears the listener, so a recycled cell does not keep a previous
		// item's click action.
		if (_alBitMap.get(position) != null) {
			image.setImageBitmap(_alBitMap.get(position));
			 image.setOnClickListener(new View.OnClickListener() {
				 public void onClick(View v) {
					 try {
					        editSelectedPicture(_alPics.get(position),position);
					 }catch(Throwable t){
						 t.printStackTrace();
					 }
				 }
			  });
		} else {
			image.setImageBitmap(null);
			image.setOnClickListener(null);
		}
		
		return grid;
	}

	private void editSelectedPicture(LossPictures lp,int imgpos){
        String imgPath="";
        String notes="";
        // A null entry leaves the path empty, so it falls into the empty-path message below.
        if(lp != null) {
            imgPath = lp.get_picPath();
            notes=lp.get_notes();
        }
        if(StringUtil.isEmpty(imgPath)){
            Utils.showSuccessMessage(_activity, "Selected picture path not found!");
            return;
        }
        // This is a plain suffix test, so "clip.mp4" goes to the video branch and "photo.jpg" goes
        // to annotation.
        if(!imgPath.endsWith("mp4")){
            Intent it = new Intent(_activity, ImageAnnotateActivity.class);
            // These static fields are reset before launch so the annotation screen does not reuse
            // state left by an earlier edit.
            ImageAnnotateActivity._originalPath=null;
            ImageAnnotateActivity._zoomIn=false;
            it.putExtra("ImagePath", imgPath);
            it.putExtra("Edit", "true");
            it.putExtra("Id",StringUtil.toString(lp.get_parentId()));
            it.putExtra("Type", StringUtil.toString(lp.get_parentType()));
            it.putExtra("pos",imgpos);
            it.putExtra("WorkFlow", "Mpoint");
            it.putExtra("lossPicNotes", notes);
            _activity.startActivity(it);
            // Finishing here makes the annotation screen replace this one rather than stack on it.
            _activity.finish();

        }
        else{
            try{
                File f = new File(imgPath);
                Uri path = Uri.fromFile(f);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(path, "video/mp4");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Any failure, such as no app able to play the file, is swallowed with no message.
                _activity.startActivity(intent);
            }catch(Throwable t){
            }
        }
	}
}
