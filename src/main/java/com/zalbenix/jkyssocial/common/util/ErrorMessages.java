/*
 * Holds a fixed table that maps server return codes to display text, filled once in the
 * constructor. Some texts carry {0} and {1} placeholders for a parameter name and value.
 */
package com.zalbenix.jkyssocial.common.util;

import java.util.HashMap;
import java.util.Map;

public class ErrorMessages {

    /**
     * Each instance builds its own map. "0000" is the success code that the upload tasks check
     * for.
     */
    private Map<String, String> messages = new HashMap<String, String>();

    public ErrorMessages() {
        messages.put("0000", "成功");
        // The placeholders are stored unformatted; nothing here substitutes them.
        messages.put("0010", "参数{0}格式错误: {1}");
        messages.put("0011", "参数{0}必须为有效的枚举值");
        messages.put("0012", "参数{0}不能为空");
        messages.put("0013", "参数{0}取值不在范围内");
        messages.put("0014", "参数{0}必须为有效的ObjectId");
        messages.put("0020", "未找到要上传的文件");
        messages.put("0100", "请先登录");
        messages.put("0101", "当前账户已在其他设备上登录");
        messages.put("0110", "审核中或审核通过，不可修改基本信息");
        messages.put("0120", "该动态已删除");
        messages.put("0121", "该评论已删除");
        messages.put("9950", "超出系统限制，如有疑问请联系客服。");
        messages.put("9960", "亲，您的手速太快了，慢点儿。");
        messages.put("9970", "未知应用");
        messages.put("9971", "未知应用版本");
        messages.put("9972", "亲，您的应用版本太低了哦，请升级最新版本体验更多功能吧！");
        messages.put("9999", "系统错误，请联系管理员");
    }

}
