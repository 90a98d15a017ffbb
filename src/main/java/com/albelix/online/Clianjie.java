/*
 * Makes HTML-style links in a TextView clickable with custom handling. textHtmlClick rebuilds the
 * text so that only foreground colors and links survive, swaps each URL span for a MyURLSpan, and
 * removes link underlines. When a MyURLSpan is tapped, a URL that has a "name" query parameter
 * triggers a lookup in the local table eqsttrstr, and the result is shown in a popup. Any other
 * URL is opened with an ACTION_VIEW intent, launched from Login.ins or Main.ice depending on
 * Login.jiemian.
 */
package com.albelix.online;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Clianjie {


    /**
     * 给NoUnderLineTextView赋值setmovementmethod后，即可默认去除下划线，这个时候setTextColor可能会出现问题，，可以调用setLinkTextColor方法进行重新设置颜色
     */
    public static void textHtmlClick(Context context, TextView view, int leixing) {
        // LinkMovementMethod is what routes taps on the text to the ClickableSpans added below.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        // Login.yanse_int is indexed by leixing, so leixing must be a valid index into it.
        view.setLinkTextColor(Login.yanse_int[leixing]);

        CharSequence text = view.getText();
        // If the text is not Spannable, only the movement method and link color are applied; no
        // spans are replaced.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) view.getText();
            // 获取到所有LinkURLSpan
            URLSpan[] urlSpans = sp.getSpans(0, text.length(), URLSpan.class);
            //获取到所有ForegroundColorSpan，这些Span可能是在fromhtml方法中定义好的。
            ForegroundColorSpan[] foregroundColorSpans = sp.getSpans(0, end, ForegroundColorSpan.class);
            //什么是SpannableStringBuilder？简单来说就是一个字符串的构造器。为什么要用？因为不可变字符串需要存储到常量池中，如果是String不论进行多少次修改，都会创建、存储一个新的String，久了就是浪费内存。SpannableStringBuilder可以对其直接进行修改、删除等操作。
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // This removes every span, so styling other than foreground color and links (for
            // example bold text from fromHtml) is dropped. Span positions are still read from sp,
            // the untouched original.
            style.clearSpans();//移除其原属性。
            for (ForegroundColorSpan foregroundColorSpan : foregroundColorSpans) {
                int start = sp.getSpanStart(foregroundColorSpan);
                int endIndex = sp.getSpanEnd(foregroundColorSpan);
                // 将原有的替换掉
                style.setSpan(foregroundColorSpan, start, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            //填入自己定义的ClickSpan，当然你也可以把已有的URLSpan替换掉，需要修改MyURLSpan中的代码
            for (URLSpan urlSpan : urlSpans) {
                // Each link keeps its original range but gets a MyURLSpan that carries the same
                // URL.
                MyURLSpan myURLSpan = new MyURLSpan(urlSpan.getURL(),context);
                int start = sp.getSpanStart(urlSpan);
                int endIndex = sp.getSpanEnd(urlSpan);
                style.setSpan(myURLSpan, start, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            // The span is applied to the text read back from the view, so it lands on whatever
            // text the view holds after setText.
            view.setText(style);
            //增加完毕
            Spannable spannable = (Spannable) view.getText();
            // One NoUnderlineSpan covers the whole text, from 0 to its length.
            spannable.setSpan(new NoUnderlineSpan(), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 去除链接下划线
     *
     * @param textView
     */
    public void removeHyperLinkUnderline(TextView textView) {
        // This is the same whole-text NoUnderlineSpan step as the end of textHtmlClick, without
        // rebuilding any links.
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            Spannable spannableString = ((Spannable) textView.getText());
            spannableString.setSpan(new NoUnderlineSpan(), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Subclasses UnderlineSpan only to clear the underline flag on the paint when the text is
     * drawn.
     */
    public static class NoUnderlineSpan extends UnderlineSpan {

        @Override
        public void updateDrawState(TextPaint textPaint) {
            textPaint.setUnderlineText(false);
        }
    }

    /**
     * A click handler for one link. It holds the URL and a Context; onClick launches activities
     * through Login.ins or Main.ice, not through mContext.
     */
    public static class MyURLSpan extends ClickableSpan {

        private String mUrl;
        private Context mContext;

        MyURLSpan(String mUrl, Context context) {
            this.mContext = context;
            this.mUrl = mUrl;
        }


        @Override
        public void onClick(View widget) {
            Uri uri = Uri.parse(mUrl);
            // An opaque address (mailto:, tel:) has no query, and asking it for one throws.
            String name = uri.isHierarchical() ? uri.getQueryParameter("name") : null;
            // A URL whose "name" parameter is absent or empty-valued... null here covers both a
            // missing parameter and an opaque address, and both are opened as ordinary links.
            if (name == null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // When Login.jiemian is 1 the intent is launched from Login.ins; for any other
                // value it is launched from Main.ice.
                if (Login.jiemian == 1) {
                    Login.ins.startActivity(intent);
                } else {
                    Main.ice.startActivity(intent);
                }
            } else {
                // 单引号转义，防止SQL注入
                String sql = "SELECT * FROM `main`.`eqsttrstr` WHERE `name` = '"+name.replace("'", "''")+"'";
                JSONArray jsonArray = Main.idea.QueryToJson(Main.sql_demo,sql);
                // Only the first matching row is shown. With no match, the popup shows "无" as both
                // the title and the body.
                if (jsonArray.size() > 0) {
                    JSONObject jo = jsonArray.getJSONObject(0);
                    String talname = jo.getString("talname");
                    String info = jo.getString("info");

                    Main.ice.tanchuang_show(7,3,1,talname,info,true,0);
                } else {
                    Main.ice.tanchuang_show(7,3,1,"无","无",true,0);
                }
            }


        }

    }
}
