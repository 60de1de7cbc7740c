/*
 * Builds a VideoView in code as the whole screen, attaches playback controls, and starts playing
 * the path from the VideoURL extra as soon as the activity is created.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video file PictureListsActivity passes as "VideoURL".
 */
public class VideoViewerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView video = new VideoView(this);
		setContentView(video);
		video.setMediaController(new MediaController(this));
		video.setVideoPath(getIntent().getStringExtra("VideoURL"));
		video.start();
	}
}
