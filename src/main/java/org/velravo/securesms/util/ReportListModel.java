package org.velravo.securesms.util;

/**
 * One report reason from the server's report-type list: its id and the text shown.
 */
public class ReportListModel {
    private String id;
    private String name;

    public ReportListModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
