/*
 * Rebuilds plain or partly spanned text so that web addresses, an app-scheme link form and <uid>
 * mention blocks become clickable pieces. The linkify taking a UrlSpanFactory finds matches with
 * two URL patterns and sorts them by start. applyUrlSpans then appends plain gaps, styled by
 * factory.createSpan, alternating with link pieces made of an icon plus a title. The linkify
 * taking a MentionSpanFactory uses one combined mention-or-web pattern. applyLinkSpans rebuilds
 * the text the same way, giving mention pieces no icon. Both rebuild into a SpanBuilder that
 * starts with any prefix already holding clickable spans, and the span classes log an event and
 * navigate through Nav on click.
 */
package com.jalnelix.android.wdb.homepage.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.fenvolin.Globals;
import com.fenvolin.nav.Nav;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.homepage.ut.NullMap;
import com.jalnelix.android.wdb.homepage.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkifyUtil {
    /**
     * TextUtils.isEmpty also accepts null, so an exception inside buildSpans (null result) or an
     * empty rebuild returns src unchanged.
     */
    public static CharSequence linkify(CharSequence src, final String iconTitle,UrlSpanFactory factory) {
        SpanBuilder spannedString = buildSpans(src,iconTitle,factory);
        if(TextUtils.isEmpty(spannedString)) {
            return src;
        }
        return spannedString;
    }

    /**
     * A non-empty linkTitle becomes the displayed text of every link; otherwise each link shows
     * its own address.
     */
    private static SpanBuilder buildSpans(CharSequence src, final String linkTitle, UrlSpanFactory factory) {
        List<String> linkTitleList = new ArrayList<>();
        List<UrlMatch> list = new ArrayList<>();
        // Null or empty input becomes "" so the length calls below work.
        if(TextUtils.isEmpty(src)) {
            src = "";
        }
        SpanBuilder spannableStringBuilder = new SpanBuilder(src);
        // Web pattern: http, ftp or https scheme, then a host ending in a 1–3 letter suffix or a
        // four-part dotted number, an optional port, path segments and an optional fragment.
        String condition = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{1,3})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)*(#[a-zA-Z0-9\\&%_\\./-~-]*)?";
        // App-scheme pattern: the scheme name with its last letter optional, then "://" and one or
        // more URL characters or percent escapes.
        String weidain = "weidianbuyer?://(?:[a-zA-Z]|[0-9]|[\\$-_@.&+]|[!*\\(\\),]|(?:%[0-9a-fA-F][0-9a-fA-F]))+";

        CharSequence spannedAfterString = null;
        try{
            // Clickable spans are found only when src is itself Spanned; plain strings give an
            // empty array.
            ClickableSpan[] us = spannableStringBuilder.getSpans(0, src.length(), ClickableSpan.class);
            if(us.length>0) {
                int useStart = 0;
                int useEnd = 0;
                for (int i = 0; i < us.length; i++) {
                    // useStart begins at 0 and Math.min cannot raise it, so the kept prefix runs
                    // from 0 to the furthest span end. Example: spans at 5–12 and 20–30 keep 0–30,
                    // and only 30 onward is searched.
                    useStart = Math.min(useStart, spannableStringBuilder.getSpanStart(us[i]));
                    useEnd = Math.max(useEnd, spannableStringBuilder.getSpanEnd(us[i]));
                }
                // the part holding existing clickable spans is kept as is, only the rest is searched for links
                CharSequence afterString = src.subSequence(useEnd, src.length());
                // From here on, every match offset is relative to this tail, not to the original
                // text.
                spannedAfterString = src.subSequence(useStart, useEnd);
                src = afterString;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // linkify turns this null into returning src unchanged.
            return null;
        }
        final Pattern webPattern = Pattern.compile(condition);
        Matcher webMatcher = webPattern.matcher(src);
        // Each hit records its range and text, and one title is added per hit, so the two lists
        // keep equal size.
        while (webMatcher.find()) {
            final UrlMatch match = new UrlMatch();
            match.start = webMatcher.start();
            match.end = webMatcher.end();
            match.text = webMatcher.group();
            if(TextUtils.isEmpty(linkTitle)) {
                linkTitleList.add(webMatcher.group());
            } else {
                linkTitleList.add(linkTitle);
            }
            list.add(match);
        }

        final Pattern weidianPattern = Pattern.compile(weidain);
        // Runs on the same tail separately, so its hits are appended after all web hits until the
        // sort below.
        Matcher weidianMatcher = weidianPattern.matcher(src);
        while (weidianMatcher.find()) {
            final UrlMatch match = new UrlMatch();
            match.start = weidianMatcher.start();
            match.end = weidianMatcher.end();
            match.text = weidianMatcher.group();
            if(TextUtils.isEmpty(linkTitle)) {
                linkTitleList.add(weidianMatcher.group());
            } else {
                linkTitleList.add(linkTitle);
            }
            list.add(match);
        }
        Collections.sort(list, new Comparator<UrlMatch>() {
            @Override
            public int compare(UrlMatch a, UrlMatch b) {
                // Offsets are non-negative positions in one string, so the subtraction cannot
                // overflow.
                return a.start - b.start;
            }
        });
        // Titles were added in discovery order, which no longer matches the sorted list, so they
        // are rebuilt from the sorted matches. With a fixed title every entry is equal and order
        // does not matter.
        if(TextUtils.isEmpty(linkTitle)) {
            linkTitleList.clear();
            for (UrlMatch m : list) {
                linkTitleList.add(m.text);
            }
        }
        return applyUrlSpans(spannedAfterString,src, linkTitleList, list, factory);
    }

    private static SpanBuilder applyUrlSpans(CharSequence previous,CharSequence allSpannableString, List<String> linkTitleList, List<UrlMatch> list, UrlSpanFactory factory) {
        SpanBuilder spanBuilder;
        if(previous != null) {
            spanBuilder = new SpanBuilder(previous);
        } else {
            spanBuilder = new SpanBuilder();
        }

        if(linkTitleList.size()>0) {
            if(linkTitleList.size() == 1) {
                String firstPart = allSpannableString.toString().substring(0, list.get(0).start);
                spanBuilder.append(firstPart);
                // This span covers builder offsets 0 to the match start, which line up with
                // firstPart only when no prefix was copied in. In this one-match path the end part
                // gets no plain span.
                spanBuilder.setSpan(factory.createSpan(), 0, list.get(0).start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                appendUrlLink(spanBuilder, linkTitleList.get(0), list.get(0), factory);

                String endPart = allSpannableString.toString().substring(list.get(0).end);
                spanBuilder.append(endPart);
            } else {
                // For index 0 the leading gap is added. For the last index, its link and the
                // trailing text are added. For every other index, its link and the gap up to the
                // next match are added. Index 0 of two or more matches takes both the first and
                // third branches, so each link is appended exactly once.
                for(int i=0;i<linkTitleList.size(); i++) {
                    if(i == 0) {
                        String firstPart = allSpannableString.toString().substring(0, list.get(i).start);
                        // Offsets taken from the builder length make the span cover exactly the
                        // appended text, even after a prefix. An empty gap gives a zero-length
                        // span, which INCLUSIVE_EXCLUSIVE permits.
                        int start = spanBuilder.length();
                        spanBuilder.append(firstPart);
                        int end = spanBuilder.length();

                        spanBuilder.setSpan(factory.createSpan(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    if(i == linkTitleList.size() - 1) {
                        appendUrlLink(spanBuilder, linkTitleList.get(i), list.get(i), factory);

                        String endPart = allSpannableString.toString().substring(list.get(i).end);
                        int start = spanBuilder.length();
                        spanBuilder.append(endPart);
                        int end = spanBuilder.length();

                        spanBuilder.setSpan(factory.createSpan(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                    if(i != linkTitleList.size() - 1) {
                        appendUrlLink(spanBuilder, linkTitleList.get(i), list.get(i), factory);

                        // Sorting by start lets each gap run from this match's end to the next
                        // match's start.
                        String midPart = allSpannableString.toString().substring(list.get(i).end,list.get(i+1).start);
                        int start = spanBuilder.length();
                        spanBuilder.append(midPart);
                        int end = spanBuilder.length();

                        spanBuilder.setSpan(factory.createSpan(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        } else {

            // With no match, the whole tail is appended and one plain span covers the entire
            // builder, prefix included.
            spanBuilder.append(allSpannableString);
            spanBuilder.setSpan(factory.createSpan(), 0, spanBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spanBuilder;
    }

    /**
     * Same rebuild as applyUrlSpans for the combined pattern. Type 0 matches get the icon and
     * title through appendMentionLink, while type 1 mentions get only their title with a mention
     * click span.
     */
    private static SpanBuilder applyLinkSpans(CharSequence previous, CharSequence allSpannableString, List<String> linkTitleList, List<MentionMatch> list, final MentionSpanFactory factory) {
        SpanBuilder spanBuilder;
        if(previous != null) {
            spanBuilder = new SpanBuilder(previous);
        } else {
            spanBuilder = new SpanBuilder();
        }
        if(linkTitleList.size() >0) {
            if(linkTitleList.size() == 1) {
                String firstPart = allSpannableString.toString().substring(0, list.get(0).start);
                spanBuilder.append(firstPart);
                spanBuilder.setSpan(factory.createSpan(), 0, list.get(0).start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                if(list.get(0).type == 0) {
                    appendMentionLink(spanBuilder, linkTitleList.get(0), list.get(0), factory);
                } else {
                    ClickableSpan clickableSpan = null;
                    if(factory == null) {
                        // Without a factory the fallback span opens nickname, which holds the
                        // bracketed user id, in link blue.
                        clickableSpan = new LinkClickSpan(list.get(0).nickname, Color.parseColor("#4A90E2"));
                    } else {
                        clickableSpan = factory.createMentionSpan(list.get(0).nickname, list.get(0));
                    }
                    // For a mention, the title is the display name followed by ":", as set in
                    // buildSpans.
                    spanBuilder.appendSpan(linkTitleList.get(0), clickableSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                String endPart = allSpannableString.toString().substring(list.get(0).end);
                spanBuilder.append(endPart);
            } else {
                for(int i=0;i<linkTitleList.size(); i++) {
                    if(i == 0) {
                        String firstPart = allSpannableString.toString().substring(0, list.get(i).start);
                        int start = spanBuilder.length();
                        spanBuilder.append(firstPart);
                        int end = spanBuilder.length();

                        spanBuilder.setSpan(factory.createSpan(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    if(i == linkTitleList.size() - 1) {
                        if(list.get(i).type == 0) {
                            appendMentionLink(spanBuilder, linkTitleList.get(i), list.get(i), factory);
                        } else {
                            ClickableSpan clickableSpan = null;
                            if(factory == null) {
                                clickableSpan = new LinkClickSpan(list.get(i).nickname, Color.parseColor("#4A90E2"));
                            } else {
                                clickableSpan = factory.createMentionSpan(list.get(i).nickname, list.get(i));
                            }
                            spanBuilder.appendSpan(linkTitleList.get(i), clickableSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        String endPart = allSpannableString.toString().substring(list.get(i).end);
                        int start = spanBuilder.length();
                        spanBuilder.append(endPart);
                        int end = spanBuilder.length();

                        spanBuilder.setSpan(factory.createSpan(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    if(i != linkTitleList.size() - 1) {
                        if(list.get(i).type == 0) {
                            appendMentionLink(spanBuilder, linkTitleList.get(i), list.get(i), factory);
                        } else {
                            ClickableSpan clickableSpan = null;
                            if(factory == null) {
                                clickableSpan = new LinkClickSpan(list.get(i).nickname, Color.parseColor("#4A90E2"));
                            } else {
                                clickableSpan = factory.createMentionSpan(list.get(i).nickname, list.get(i));
                            }

                            spanBuilder.appendSpan(linkTitleList.get(i), clickableSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        String midPart = allSpannableString.toString().substring(list.get(i).end,list.get(i+1).start);
                        int start = spanBuilder.length();
                        spanBuilder.append(midPart);
                        int end = spanBuilder.length();
                        spanBuilder.setSpan(factory.createSpan(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        } else {
            spanBuilder.append(allSpannableString);
            spanBuilder.setSpan(factory.createSpan(), 0, spanBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spanBuilder;
    }

    /**
     * On click, type 0 logs url_click and opens match.text with the application context. Any other
     * type logs forwardNickClick and opens a seller profile with the id kept in match.nickname.
     * The three-argument constructor leaves feedId and forwardFeedId null, so those event values
     * are null.
     */
    public static class MentionClickSpan extends ClickableSpan {
        private int color;
        private MentionMatch match;
        private String authorId;
        private String feedId;
        private String forwardFeedId;

        public MentionClickSpan(int color, MentionMatch match, String authorId) {
            this.color = color;
            this.match = match;
            this.authorId = authorId;
        }

        public MentionClickSpan(int color, MentionMatch match, String authorId, String feedId, String forwardFeedId) {
            this.color = color;
            this.match = match;
            this.authorId = authorId;
            this.feedId = feedId;
            this.forwardFeedId = forwardFeedId;
        }

        @Override
        public void onClick(View widget) {
            if(match.type == 0) {
                Map<String, String> args = new NullMap(2);
                args.put("authorId", authorId);
                args.put("url", match.text);
                WDUT.trackClickEvent("url_click", args);

                Nav.from(AppUtil.getAppContext()).toUri(match.text);
            } else {
                Map<String, String> args = new NullMap(3);
                args.put("userId", match.nickname);
                args.put("feedId", feedId);
                args.put("forwardFeedId", forwardFeedId);
                WDUT.trackClickEvent("forwardNickClick", args);

                // nickname holds the user id parsed from the brackets, not the display name.
                Nav.from(widget.getContext()).toUri("weidianbuyer://wdb/seller_profile?userId=" + match.nickname);
            }
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the default link color and underline first, then both are overridden.
            super.updateDrawState(ds);
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }

    public static class UrlClickSpan extends ClickableSpan {
        private String url;
        private String authorId;

        public UrlClickSpan(String text, String authorId) {
            this.url = text;
            this.authorId = authorId;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called; a fixed opaque blue and no underline are set directly.
            ds.setColor(Color.parseColor("#FF4A90E2"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // A null or empty url logs nothing and does not navigate.
            if(TextUtils.isEmpty(url)) {
                return;
            }
            Map<String, String> args = new NullMap(2);
            args.put("authorId", authorId);
            args.put("url", url);
            WDUT.trackClickEvent("lottery_type", args);

            Nav.from(widget.getContext()).toUri(url);
        }
    }

    /**
     * start and end are offsets in the searched tail. For mentions, text is the display name and
     * nickname is the user id.
     */
    public static class MentionMatch {
        public int start;
        public int end;
        public String text;
        // 0代表普通超链接，1代表@昵称链接
        public int type;
        public String nickname;
    }

    static class UrlMatch {
        public int start;
        public int end;
        public String text;
    }

    /**
     * Fallback span used when no factory is given. It opens its url with the application context
     * and draws it in the given color without underline.
     */
    static class LinkClickSpan extends ClickableSpan {
        private String url;
        private int color;

        public LinkClickSpan(final String url, int color) {
            this.url = url;
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            Nav.from(AppUtil.getAppContext()).toUri(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }

    public static CharSequence linkify(CharSequence src, MentionSpanFactory factory) {
        SpanBuilder spannedString = buildSpans(src,factory);
        if(TextUtils.isEmpty(spannedString)) {
            return src;
        }
        return spannedString;
    }

    /**
     * Same prefix handling as the URL variant, but a single pattern finds mentions and web links
     * in one pass, so matches are already in start order and need no sort.
     */
    private static SpanBuilder buildSpans(CharSequence src, MentionSpanFactory factory)
    {
        List<String> linkTitleList = new ArrayList<>();
        List<MentionMatch> list = new ArrayList<>();
        if(TextUtils.isEmpty(src)) {
            src = "";
        }
        SpanBuilder spannableStringBuilder = new SpanBuilder(src);
        // The first alternative is a <uid>@ ... :<uid> block; its lazy .*? stops at the first
        // closing marker. The second alternative is the same web pattern as above.
        String condition = "(<uid>@.*?:<uid>)|((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{1,3})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)*(#[a-zA-Z0-9\\&%_\\./-~-]*)?";

        CharSequence spannedAfterString = null;
        try{
            ClickableSpan[] us = spannableStringBuilder.getSpans(0, src.length(), ClickableSpan.class);
            if(us.length>0) {
                int useStart = 0;
                int useEnd = 0;
                for (int i = 0; i < us.length; i++) {
                    useStart = Math.min(useStart, spannableStringBuilder.getSpanStart(us[i]));
                    useEnd = Math.max(useEnd, spannableStringBuilder.getSpanEnd(us[i]));
                }
                // the part holding existing clickable spans is kept as is, only the rest is searched for links
                CharSequence afterString = src.subSequence(useEnd, src.length());
                spannedAfterString = src.subSequence(useStart, useEnd);
                src = afterString;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        final Pattern webPattern = Pattern.compile(condition);
        Matcher webMatcher = webPattern.matcher(src);
        while (webMatcher.find()) {
            final MentionMatch match = new MentionMatch();
            match.start = webMatcher.start();
            match.end = webMatcher.end();
            String group = webMatcher.group();

            if(TextUtils.isEmpty(group)) {
                match.text = group;
                match.type = 0;
            } else if(group.startsWith("<uid>@")) {
                // Example: "<uid>@Ann[123]:<uid>" becomes "@Ann[123]:" once the markers are
                // removed. "[" is at 4 and "]" is at 8, so the user id is "123", the name is
                // "@Ann" and the title is "@Ann:".
                group = webMatcher.group().replace("<uid>","");
                int start = group.indexOf("[");
                int end = group.indexOf("]");
                // Missing or misordered brackets leave the text and id empty, while the title
                // keeps the stripped block.
                if(start >= end || start<0 || end >= group.length()) {
                    match.text = "";
                    match.nickname= "";
                } else {
                    String userId = group.substring(start + 1, end);

                    String nickname = group.substring(0,start);
                    group = group.substring(0,start) + ":";

                    match.text = nickname;
                    match.nickname = userId;
                }
                match.type = 1;
            } else {
                match.text = group;
                match.type = 0;
                // Web links are shown with a fixed title instead of the address; the address stays
                // in match.text for the click.
                group = "网页链接";
            }
            linkTitleList.add(group);
            list.add(match);
        }
        return applyLinkSpans(spannedAfterString,src, linkTitleList, list, factory);
    }

    /**
     * Appends three spaces with the link icon on the middle one, then the title under a click span
     * built from match.text.
     */
    private static void appendUrlLink(SpanBuilder builder, String group, LinkifyUtil.UrlMatch mentionMatch, UrlSpanFactory factory) {
        String iconString = "   ";
        SpannableString str = new SpannableString(iconString);
        Drawable d = Globals.getApplication().getResources().getDrawable(R.drawable.wdb_homepage_icon_link_blue);
        // Bounds set to the intrinsic size are what getSize and draw read below.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE) {
            @Override
            public void draw(Canvas canvas, CharSequence text,
                             int start, int end, float x,
                             int top, int y, int bottom, Paint paint) {
                Drawable b = getDrawable();
                canvas.save();

                // Centers the icon in the line. Example: top 0, bottom 60 and a drawable 40 high
                // give (60 - 0 - 40) / 2 + 0 = 10.
                int transY = (bottom - top - b.getBounds().bottom) / 2 + top;

                canvas.translate(x, transY);
                b.draw(canvas);
                canvas.restore();

            }

            @Override
            public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
                Drawable d = getDrawable();
                Rect rect = d.getBounds();

                if (fm != null) {
                    Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                    int fontHeight = fmPaint.bottom - fmPaint.top;
                    int drHeight = rect.bottom - rect.top;
                    int drHeightHalf = drHeight / 2;
                    int fontHeightHalf = fontHeight / 2;
                    int fontHeightQuarter = fontHeightHalf/2;
                    // Reshapes the line metrics around the icon. Example: an icon 40 high with a
                    // font 48 high gives halves 20 and 24 and a quarter of 12, so top and ascent
                    // are -32 and descent and bottom are 8.
                    fm.top = -( drHeightHalf + fontHeightQuarter);
                    fm.ascent =-( drHeightHalf + fontHeightQuarter);
                    fm.descent = (drHeightHalf  - fontHeightQuarter );
                    fm.bottom = (drHeightHalf - fontHeightQuarter);
                }

                // The icon's width (left bound 0) is the width the span takes.
                return rect.right;
            }
        };
        // Only the middle of the three spaces carries the image, leaving a space on each side of
        // the icon.
        str.setSpan(span, 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append(str);
        ClickableSpan clickableSpan = null;
        // Without a factory the link opens its own address in link blue.
        if(factory == null) {
            clickableSpan = new LinkClickSpan(mentionMatch.text, Color.parseColor("#4A90E2"));
        } else {
            clickableSpan = factory.createUrlSpan(mentionMatch.text);
        }

        builder.appendSpan(group, clickableSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Same icon-and-title piece as appendUrlLink, except a MentionSpanFactory supplies the click
     * span from the text and the whole match.
     */
    private static void appendMentionLink(SpanBuilder builder, final String group, LinkifyUtil.MentionMatch mentionMatch, MentionSpanFactory factory) {
        String iconString = "   ";
        SpannableString str = new SpannableString(iconString);
        Drawable d = Globals.getApplication().getResources().getDrawable(R.drawable.wdb_homepage_icon_link_blue);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE) {
            @Override
            public void draw(Canvas canvas, CharSequence text,
                             int start, int end, float x,
                             int top, int y, int bottom, Paint paint) {
                Drawable b = getDrawable();
                canvas.save();

                int transY = (bottom - top - b.getBounds().bottom) / 2 + top;

                canvas.translate(x, transY);
                b.draw(canvas);
                canvas.restore();

            }

            @Override
            public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
                Drawable d = getDrawable();
                Rect rect = d.getBounds();

                if (fm != null) {
                    Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                    int fontHeight = fmPaint.bottom - fmPaint.top;
                    int drHeight = rect.bottom - rect.top;
                    int drHeightHalf = drHeight / 2;
                    int fontHeightHalf = fontHeight / 2;
                    int fontHeightQuarter = fontHeightHalf/2;
                    fm.top = -( drHeightHalf + fontHeightQuarter);
                    fm.ascent =-( drHeightHalf + fontHeightQuarter);
                    fm.descent = (drHeightHalf  - fontHeightQuarter );
                    fm.bottom = (drHeightHalf - fontHeightQuarter);
                }

                return rect.right;
            }
        };
        str.setSpan(span, 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.append(str);
        ClickableSpan clickableSpan = null;
        if(factory == null) {
            clickableSpan = new LinkClickSpan(mentionMatch.text, Color.parseColor("#4A90E2"));
        } else {
            clickableSpan = factory.createMentionSpan(mentionMatch.text, mentionMatch);
        }
        builder.appendSpan(group, clickableSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * SpannableStringBuilder whose append calls skip empty text and place each span exactly over
     * the text just added.
     */
    static class SpanBuilder extends SpannableStringBuilder {
        @Override
        public SpannableStringBuilder append(CharSequence text, Object what, int flags) {
            // Routes the three-argument append through appendSpan so it gets the same empty-text
            // check.
            return appendSpan(text, what, flags);
        }

        public SpanBuilder() {
            super("");
        }

        public SpanBuilder(CharSequence str) {
            // Copies str along with any spans it carries; buildSpans replaces null input with ""
            // before this runs.
            super(str, 0, str.length());
        }

        @Override
        public SpanBuilder append(final CharSequence text) {
            if (TextUtils.isEmpty(text)) { return this; }
            final int begin = length();
            // Inserting at the end is an append; replace returns this builder, so the cast holds.
            return (SpanBuilder)replace(begin, begin, text, 0, text.length());
        }

        public SpanBuilder appendSpan(CharSequence text, Object what, int mask) {
            // Empty text gets no span, which matters because EXCLUSIVE_EXCLUSIVE spans may not
            // have zero length.
            if (TextUtils.isEmpty(text)) { return this; }
            final int begin = length();
            append(text);
            setSpan(what, begin, length(), mask);
            return this;
        }
    }

    /**
     * createSpan is called once per plain gap and createUrlSpan once per link address.
     */
    public static interface UrlSpanFactory {
        ClickableSpan createSpan();
        ClickableSpan createUrlSpan(final String url);
    }

    /**
     * createSpan styles plain gaps; createMentionSpan receives the match, whose type tells a web
     * link from a mention.
     */
    public static interface MentionSpanFactory {
        ClickableSpan createSpan();
        ClickableSpan createMentionSpan(final String url, final MentionMatch match);
    }
}
