/*
 * Holds the response of a search as two result lists, one of files and one of schedule entries,
 * each filled with plain public string fields, plus a StringBuilder that starts empty.
 */
package com.vivo.ai.gptlinksdk.skilllocal.search;

import java.util.ArrayList;

/**
 * [search]响应体类
 *
 */
public class FileResultBean {

    public StringBuilder allString = new StringBuilder();

    public java.util.List<FileDTO> file = new java.util.ArrayList<FileDTO>();
    public java.util.List<ScheduleDTO> schedule = new ArrayList<>();

    /**
     * Every field, including size and modification time, is stored as a string, so any numeric
     * handling is left to the reader of these fields.
     */
    public static class FileDTO {
        public String id;
        public String fileName;
        public String filePath;
        public String fileType;
        public String fileSize;
        public String fileTypeString;
        public String fileTitle;
        public String fileContent;
        public String lastModifiedtime;
        public String nlpType;
        public String nlpPackageName;
        public String nlpFileName;
        public String nlpAppName;
        public String isNlp;
        public String matchType;

    }

    public static class ScheduleDTO {
        public String _id;
        public String title;
        public String begin_time;
        public String end_time;
        public String is_allDay;
        public String description;
        public String location;
        public String time_zone;
        public String create_time;
        public String event_id;
        public String end_day;
        public String start_day;

        /**
         * Sets only description and title; every other field stays null until assigned.
         */
        public ScheduleDTO(String description, String title) {
            this.description = description;
            this.title = title;
        }
    }

}
