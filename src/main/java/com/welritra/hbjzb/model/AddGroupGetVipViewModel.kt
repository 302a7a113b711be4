package com.welritra.hbjzb.model

/** 加群领会员：保存二维码的权限与下载流程与微信记账页相同。 */
class AddGroupGetVipViewModel : WeChatAccountViewModel()
