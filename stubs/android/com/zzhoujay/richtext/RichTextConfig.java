// Stand-in for RichText's RichTextConfig (com.zzhoujay.richtext:richtext is not served): the
// builder from RichText.from(html) to into(textView).
package com.zzhoujay.richtext;

import android.widget.TextView;

public class RichTextConfig {

    private RichTextConfig() {
    }

    public static class RichTextConfigBuild {
        private final String source;
        private Object tag;

        RichTextConfigBuild(String source) {
            this.source = source;
        }

        /** The owner of the rendering (e.g. the activity); kept. */
        public RichTextConfigBuild bind(Object tag) {
            this.tag = tag;
            return this;
        }

        /** Renders the HTML into textView. */
        public RichText into(TextView textView) {
            return new RichText(source, textView);
        }
    }
}
