/*
 * Justifies TextView text to both edges: words are packed greedily while the measured width fits,
 * each full line is padded with extra spaces, and the lines are joined back into the view's text.
 */
package com.zalbenix.util;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 对文章行末行尾对其处理相关的类
 */
public class TextJustification {

    /**
     * 两端对齐TextView内显示的文字
     */
    public static void justify(TextView textView) {
        // Relies on the laid-out width, since getWidth() is 0 before layout; the lines are joined
        // with single spaces, not newlines.
        String s= TextUtils.join(" ", lineBreak(textView.getText().toString(), textView.getPaint(), textView.getWidth()));
        s=s.replaceFirst("\\s*","").replaceFirst("\\s*","")+"\n";
        textView.setText(s);
    }

    /**
     * 先进行段落的分割
     */
    public static ArrayList<String> paraBreak(String sourceStr) {
        ArrayList<String> strArr = new ArrayList<>();
        // A run of newlines counts as one break, so blank lines add no paragraphs.
        String[] strArrLn = sourceStr.split("\\n+");//注意"\"号在java的正则中需要转义，即"\\n"匹配换行
        for (String s : strArrLn) {
            strArr.add(s);
        }
        return strArr;
    }

    /**
     * 将每一段文章拆分成两端对齐的字符串
     */
    private static ArrayList<String> lineBreak(String paragraph, Paint paint, float width) {
        String[] words = paragraph.split("\\s"); //分成一个个词语
        ArrayList<String> lines = new ArrayList<>();//最终切分成的几行
        String tempString = "";//当前行的字符串
        for(String newStirng: words){
            // The joining space is measured too, so the first line starts with one; nSp is the
            // number of whole spaces that fit the leftover width, e.g. width 100, text 82, space 5
            // gives 3.
            if(paint.measureText(tempString + " " + newStirng) <= width) { //判断添加一个词后是否超出一行
                tempString = tempString + " " + newStirng;
            }else{
                // 超出该行宽度, 则进行两端对齐
                tempString = justifyLine(tempString, (int) ((width - paint.measureText(tempString)) / paint.measureText(" ")));
                lines.add(tempString);
                tempString = newStirng;
            }
        }
        lines.add(tempString);
        return lines;
    }

    /**
     * 两端对齐：单空格数 单空格相邻词语间加一个空格 双空格相邻的词语 之间靠前的加两个空格 靠后的加一个空格
     */
    private static String justifyLine(String s, int nSp) {
        String[] splits = s.split("\\s");//获取该行的词语
        int gapCount = splits.length - 1;//获取词语空隙的数量
        String addS = " ";//各个词语默认间隔一个空格
        // Each pass widens every gap by one space while nSp still covers all gaps, and the
        // remainder goes to the leading words, e.g. a b c with nSp 3 gives "a   b  c  ", with addS
        // also trailing the last word; the gapCount check stops a single word from looping
        // forever.
        for (; gapCount > 0 && nSp >= gapCount; nSp -= gapCount) { //判断多余几个空格
            addS+=" ";
        }
        int gap = 0; // 字符串中的索引初值为0，作为判断其前面空格数目的标准
        String narrow = ""; // 要返回的字符串
        for (String split : splits) {
            if (gap < nSp) { //靠前的词语多加一个空格
                narrow += split + " " + addS;
            } else {
                narrow += split + addS;
            }
            gap++;
        }
        return narrow;
    }


}
