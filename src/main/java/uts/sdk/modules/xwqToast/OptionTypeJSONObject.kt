/*
 * Declares the option fields for a toast as a UTSJSONObject subclass, with numeric settings typed
 * as Number.
 */
package uts.sdk.modules.xwqToast

import io.dcloud.uts.UTSJSONObject

/**
 * Reading type or title before it is set throws UninitializedPropertyAccessException; every other
 * field starts as null.
 */
open class OptionTypeJSONObject : UTSJSONObject() {
    /** 提示类型 */
    open lateinit var type: String
    /** 提示内容 */
    open var content: String? = null
    /** 标题 */
    open lateinit var title: String
    /** 显示时长 */
    open var duration: Number? = null
    /** 弹窗位置 */
    open var position: String? = null
    
    /** 提示高度 */
    open var height: Number? = null
    /** 提示背景色 */
    open var bgColor: String? = null
    /** 提示圆角 */
    open var rounded: Number? = null
    /** 提示文字颜色 */
    open var textColor: String? = null
    /** 提示文字大小 */
    open var textSize: Number? = null
    
    /**
     * The icon, image and gravity settings are nullable like the fields above.
     */
    open var showApplicationIcon: Boolean? = null
    open var imgUrl: String? = null
    open var imgRadius: Number? = null
    open var imgWidth: Number? = null
    open var imgHeight: Number? = null
    open var gravity: String? = null
}
