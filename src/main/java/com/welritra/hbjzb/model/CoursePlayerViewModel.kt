/*
 * Builds an android.resource URI for a raw video bundled under the app's own package and plays it
 * in a VideoView with a MediaController anchored to that view. init must run before
 * setupVideoPlayer, so that videoUri is set when it is handed to the view.
 */
package com.welritra.hbjzb.model

import android.content.Context
import android.net.Uri
import android.widget.MediaController
import android.widget.VideoView
import base.AutoAccountViewModel2

/** 自动记账使用教程: plays the course video in the screen's VideoView, with playback controls. */
class CoursePlayerViewModel : AutoAccountViewModel2() {
    var videoUri: Uri? = null
        private set

    fun init(context: Context) {
        // The null check keeps the first URI across repeated init calls.
        if (videoUri == null) videoUri = Uri.parse("android.resource://${context.packageName}/raw/auto_account_course")
    }

    fun setupVideoPlayer(context: Context, view: VideoView) {
        view.setMediaController(MediaController(context).also { it.setAnchorView(view) })
        view.setVideoURI(videoUri)
        view.start()
    }
}
