/*
 * STAND-IN for the VisualOn subtitle types (no registry serves them): the in-band subtitle data an
 * engine hands over, as plain holders.
 */
package com.visualon.OSMPSubTitle;

import java.util.List;

public class voSubTitleManager {

    public static class voSubtitleInfo {
        private final List<voSubtitleInfoEntry> entries;

        public voSubtitleInfo(List<voSubtitleInfoEntry> entries) {
            this.entries = entries;
        }

        public List<voSubtitleInfoEntry> getSubtitleEntry() {
            return entries;
        }
    }

    public static class voSubtitleInfoEntry {
        private final voSubtitleDisplayInfo displayInfo;

        public voSubtitleInfoEntry(voSubtitleDisplayInfo displayInfo) {
            this.displayInfo = displayInfo;
        }

        public voSubtitleDisplayInfo getSubtitleDispInfo() {
            return displayInfo;
        }
    }

    public static class voSubtitleDisplayInfo {
        private final List<voSubtitleTextRowInfo> rows;

        public voSubtitleDisplayInfo(List<voSubtitleTextRowInfo> rows) {
            this.rows = rows;
        }

        public List<voSubtitleTextRowInfo> getTextRowInfo() {
            return rows;
        }
    }

    public static class voSubtitleTextRowInfo {
        private final List<voSubtitleTextInfoEntry> texts;
        private final voSubtitleTextRowDescriptor descriptor;

        public voSubtitleTextRowInfo(List<voSubtitleTextInfoEntry> texts, voSubtitleTextRowDescriptor descriptor) {
            this.texts = texts;
            this.descriptor = descriptor;
        }

        public List<voSubtitleTextInfoEntry> getTextInfoEntry() {
            return texts;
        }

        public voSubtitleTextRowDescriptor getTextRowDes() {
            return descriptor;
        }
    }

    public static class voSubtitleTextInfoEntry {
        private final String text;

        public voSubtitleTextInfoEntry(String text) {
            this.text = text;
        }

        public String getStringText() {
            return text;
        }
    }

    /** Justification: 0 left/top, 1 right/bottom, 2 center. */
    public static class voSubtitleTextRowDescriptor {
        private final int horizontal;
        private final int vertical;

        public voSubtitleTextRowDescriptor(int horizontal, int vertical) {
            this.horizontal = horizontal;
            this.vertical = vertical;
        }

        public int getHorizontalJustification() {
            return horizontal;
        }

        public int getVerticalJustification() {
            return vertical;
        }
    }
}
