/*
 * Turns HTML into either plain text or a flat list of HtmlBean segments. The plain-text path
 * strips script blocks, then style blocks, then every remaining tag with regular expressions. The
 * list path resets the list, seeds one bean per top-level body child parsed by Jsoup, and hands
 * each child to the private recursive parseHtml. That method always writes into the last bean of
 * the list, appending text and starting new beans for images and line breaks.
 */
package com.jalnorio.fzkc.utils;

import android.text.TextUtils;

import com.jalnorio.fzkc.newIncreased.model.classContext.bean.HtmlBean;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

public class HtmlFilter {

    private static final String REGEX_SCRIPT = "<script[^>]*?>[\\s\\S]*?<\\/script>";
    private static final String REGEX_STYLE = "<style[^>]*?>[\\s\\S]*?<\\/style>";

    private static final String REGEX_HTML = "<[^>]+>";
    private static final String REGEX_SPACE = "\\s*|\t|\r|\n";

    /**
     * @param htmlStr
     *            包含HTML标签的文本
     * @return 去除HTML标签后的文本
     */
    public static String delHTMLTag(String htmlStr) {
        // Script and style blocks go first so their contents are removed with them; e.g.
        // <p>a<script>x</script>b</p> becomes ab, whereas stripping tags alone would keep x.
        Pattern p_script = Pattern.compile(REGEX_SCRIPT, Pattern.CASE_INSENSITIVE);
        Matcher m_script = p_script.matcher(htmlStr);
        htmlStr = m_script.replaceAll("");
        Pattern p_style = Pattern.compile(REGEX_STYLE, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(htmlStr);
        htmlStr = m_style.replaceAll("");
        Pattern p_html = Pattern.compile(REGEX_HTML, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(htmlStr);
        htmlStr = m_html.replaceAll("");
        return htmlStr.trim();
    }

    public static void parseHtml(String html, List<HtmlBean> as) {
        as.clear();
        Document doc = Jsoup.parseBodyFragment(html);
        Element body = doc.body(); //获取body标签
        Elements paragraphs = body.children(); //获取段落
        for (Element paragraph : paragraphs) {
            // Seeding a bean before recursing keeps the list non-empty, which the private method
            // needs because it reads the last element without a check.
            as.add(new HtmlBean());
            parseHtml(paragraph, as);
        }
    }

    /**
     * 递归
     *
     */
    private static void parseHtml(Element parent, List<HtmlBean> as) {
        List<Node> pChildNodes = parent.childNodes();
        // Leaf element: the type codes set here are 1 for text, 2 for an image with a path
        // attribute, 3 for an image by src, and 4 for a line break.
        if (pChildNodes == null || pChildNodes.size() <= 0) {
            if (!TextUtils.isEmpty(parent.text())) {
                String text0 = as.get(as.size() - 1).getExtra().concat(parent.text());
                as.get(as.size() - 1).setExtra(text0);
                as.get(as.size() - 1).setType(1);
            } else if (parent.tagName().contains("img")) {
                // A last bean whose type is still below zero is reused for the image; otherwise a
                // new one is added.
                if (as.get(as.size() - 1).getType() >= 0) {
                    as.add(new HtmlBean());
                }

                // A path attribute wins over src; either way a fresh bean follows, so later text
                // doesn't join the image's bean.
                if (TextUtils.isEmpty(parent.attr("path"))) {
                    as.get(as.size() - 1).setExtra(parent.attr("src"));
                    as.get(as.size() - 1).setType(3);
                    as.add(new HtmlBean());
                } else {
                    as.get(as.size() - 1).setExtra(parent.attr("path"));
                    as.get(as.size() - 1).setType(2);
                    as.add(new HtmlBean());
                }
            }else if (parent.tagName().equals("br")){
                if (as.get(as.size()-1).getType()<0) {
                    as.get(as.size() - 1).setType(4);
                } else {
                    as.add(new HtmlBean(4));
                }
                as.add(new HtmlBean());
            } else if (!TextUtils.isEmpty(parent.text())) {
            }
            return;
        }
        for (Node node : pChildNodes) {
            // Text nodes append to the current bean and mark it as text, so inline text such as
            // a<b>b</b>c merges into one bean holding abc.
            if (node instanceof TextNode) {
                TextNode textNode = (TextNode) node;
                String text = as.get(as.size() - 1).getExtra();
                String text2 = text.concat(textNode.text());
                as.get(as.size() - 1).setExtra(text2);
                as.get(as.size() - 1).setType(1);
            } else if (node instanceof Element) {
                Element ele1 = (Element) node;
                parseHtml(ele1, as);
            }
        }
    }

}
