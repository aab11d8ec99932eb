package com.torrodex.LFileManages.Tool;

import java.io.File;

public final class FormatUtils {

    public static String getMIMEType(File file) {
        String type = "*/*";
        String fName = file.getName();
        int dotIndex = fName.lastIndexOf(".");
        if (dotIndex < 0) {
            return type;
        }
        String end = fName.substring(dotIndex, fName.length()).toLowerCase();
        if (end == "") return type;

        // The scan does not stop at the first hit, so a later duplicate key would win. A name
        // ending in a dot gives ".", which has no row.
        for (int i = 0; i < MIME_MapTable.length; i++) {
            if (end.equals(MIME_MapTable[i][0])) {
                type = MIME_MapTable[i][1];
            }
        }
        return type;
    }

    /**
     * Each row is {lowercase extension with leading dot, category}. Keys must keep that form to
     * match the lowercased lookup.
     */
    private static String[][] MIME_MapTable = {
            {".cpp", "code"},
            {".c", "code"},
            {".h", "code"},
            {".hpp", "code"},
            {".java", "code"},
            {".js", "code"},
            {".xml", "code"},
            {".htm", "code"},
            {".html", "code"},
            {".json", "text"},
            {".log", "text"},
            {".prop", "text"},
            {".rc", "text"},
            {".css", "text"},
            {".txt", "text"},
            {".md", "text"},
            {".doc", "text"},
            {".docx", "text"},
            {".xlsx", "text"},
            {".png", "photo"},
            {".jpeg", "photo"},
            {".jpg", "photo"},
            {".gif", "gif"},
            {".bmp", "photo"},
            {".psd", "photo"},
            {".svg", "photo"},
            {".pcx", "photo"},
            {".dfx", "photo"},
            {".wmf", "photo"},
            {".tga", "photo"},
            {".avi", "movie"},
            {".mov", "movie"},
            {".mpeg", "movie"},
            {".mpg", "movie"},
            {".qt", "movie"},
            {".ram", "movie"},
            {".rmvb", "movie"},
            {".mp4", "movie"},
            {".wmv", "movie"},
            {".mp1", "music"},
            {".mp2", "music"},
            {".mp3", "music"},
            {".mp5", "music"},
            {".cd", "music"},
            {".wma", "music"},
            {".ogg", "music"},
            {".m4a", "music"},
            {".mid", "music"},
            {".amr", "music"},
            {".wav", "music"},
            {".aiff", "music"},
            {".jar", "archive"},
            {".7z", "archive"},
            {".uue", "archive"},
            {".cab", "archive"},
            {".iso", "archive"},
            {".tar", "archive"},
            {".lzh", "archive"},
            {".rar", "rar"},
            {".zip", "zip"},
            {".apk", "apk"},
            {"", "*/*"}
    };


}
