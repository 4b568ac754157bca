package com.evlarix.models;

/**
 * The program now playing on a channel, as the CMS answers it; the description holds two lines
 * joined by "##" and the duration is the seconds left until the program ends.
 */
public class ChannelInfo {
    /**
     * The names mirror the answer's keys, so program_link keeps its underscore; every value,
     * duration too, is kept as text.
     */
    String description;
    String program_link;
    String duration;

    public String getDescription() {
        return description;
    }

    public String getProgramLink() {
        return program_link;
    }

    public String getDuration() {
        return duration;
    }
}
