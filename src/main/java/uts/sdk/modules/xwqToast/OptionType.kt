/*
 * Holds one toast request's settings. Only title and type are non-nullable; every other field may
 * be null, and showToast then uses a default.
 */
package uts.sdk.modules.xwqToast

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class OptionType (
	@JsonNotNull
	var title: String,
	var content: String? = null,
	@JsonNotNull
	var type: String,
	var position: String? = null,
	var duration: Number? = null,
	var height: Number? = null,
	var bgColor: String? = null,
	var rounded: Number? = null,
	var textColor: String? = null,
	var textSize: Number? = null,
	var showApplicationIcon: Boolean? = null,
	var imgUrl: String? = null,
    var gravity: String? = null,
	var imgRadius: Number? = null,
	var imgWidth: Number? = null,
	var imgHeight: Number? = null,
): UTSObject() {
}
