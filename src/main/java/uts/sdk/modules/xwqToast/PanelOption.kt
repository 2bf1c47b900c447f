package uts.sdk.modules.xwqToast

/**
 * Only content and type are non-null; an explicit null elsewhere stays null instead of taking the
 * default. Unlike ToastOption, icons default to 28 by 28.
 */
class PanelOption(
	/** 面板标题 */
    val title: String? = "提示标题",
    /** 面板内容 */
    val content: String = "提示内容",
    /** 面板类型 */
    val type: String = "toast", // 面板类型
    /** 位置 */
    val position: String? = "top",
    /** 显示时长 */
    val duration: Long? = 1500, // 驻留时间
    /** 面板高度 */
    val height: Int? = 400,
    /** 面板背景色 */
    val bgColor: String? = "#CC000000",
    /** 面板圆角 */
    val rounded: Int? = 12,
    /** 文字颜色 */
    val textColor: String? = "#FFFFFF",
    /** 文字大小 */
    val textSize: Int? = 16,
    /** 是否展示icon */
    val showApplicationIcon: Boolean? = false,
    /** 图片地址 */
    val imgUrl: String? = "",
    /** 对齐方式 */
    val gravity: String? = "",
    /** 图标圆角 */
    val imgRadius: Int? = 5,
    /** 图标宽度 */
    val imgWidth: Int? = 28,
    /** 图标高度 */
    val imgHeight: Int? = 28,
){}
