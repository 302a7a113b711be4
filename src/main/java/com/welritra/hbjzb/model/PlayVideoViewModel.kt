/*
 * Plays the video from the fixed remote address in videoUrl, so playback needs network access. It
 * differs from CoursePlayerViewModel only in the source and in starting from the prepared
 * callback.
 */
package com.welritra.hbjzb.model

import android.content.Context
import android.net.Uri
import android.widget.MediaController
import android.widget.VideoView
import base.AutoAccountViewModel2

/** 微信记账使用教程：系统 VideoView 带播放控制条，准备好后自动播放。 */
class PlayVideoViewModel : AutoAccountViewModel2() {
    val videoUrl = "https://docs.example/video/wechat_account.mp4"

    fun setupVideoPlayer(context: Context, view: VideoView) {
        view.setMediaController(MediaController(context).also { it.setAnchorView(view) })
        view.setVideoURI(Uri.parse(videoUrl))
        view.setOnPreparedListener { it.start() }
    }
}
