package ixdara.geclass;

import java.io.Serializable;

/** Holds the A-Z section letter (or "#") a list item is sorted and grouped by. */
public class SortLetter implements Serializable {

    private String sortLetters;

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
