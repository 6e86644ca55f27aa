/*
 * Maintains an ordered list of names that can be appended, moved, read and cleared.
 */
package com.fenbenor.speaker.api;

import java.util.List;

public interface GroupController {
    List<String> getNames();

    void reorder(int from, int to);

    void addName(String name);

    void clear();
}
