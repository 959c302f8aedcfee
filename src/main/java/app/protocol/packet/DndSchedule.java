/*
 * Stores a do-not-disturb window as start and end hour and minute, plus open, holiday and weekly
 * flags. Text times pass through parseTime on the way in and come back out as zero-padded
 * hour:minute strings. The int setters write the fields directly, without parsing.
 */
package app.protocol.packet;

import im.settings.dnd.DndScheduleApi;

public class DndSchedule implements DndScheduleApi {
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    private boolean open;
    private boolean holidayExempt;
    private boolean repeatWeekly;

    @Override
    public String formatStart() {
        // Each part is padded to two digits, so hour 7 and minute 5 give "07:05". Values of 100 or
        // more keep all their digits.
        return String.format("%s:%s", String.format("%02d", startHour), String.format("%02d", startMinute));
    }

    @Override
    public String formatEnd() {
        return String.format("%s:%s", String.format("%02d", endHour), String.format("%02d", endMinute));
    }

    @Override
    public void setStart(String value) {
        // A malformed value leaves the previous start untouched. "7" has no minute part, so
        // parseTime returns null, while "7:30" sets 7 and 30.
        int[] time = parseTime(value);
        if (time != null && time.length == 2) {
            startHour = time[0];
            startMinute = time[1];
        }
    }

    @Override
    public void setEnd(String value) {
        int[] time = parseTime(value);
        if (time != null && time.length == 2) {
            endHour = time[0];
            endMinute = time[1];
        }
    }

    @Override
    public void setOpen(boolean value) {
        open = value;
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    public boolean isUnset() {
        // A closed schedule whose four times are all zero counts as unset, so a closed 00:00 to
        // 00:00 window looks the same as one never configured.
        return !open && startHour == 0 && startMinute == 0 && endHour == 0 && endMinute == 0;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    public boolean getHolidayExempt() {
        return holidayExempt;
    }

    public void setHolidayExempt(boolean holidayExempt) {
        this.holidayExempt = holidayExempt;
    }

    public boolean isRepeatWeekly() {
        return repeatWeekly;
    }

    public void setRepeatWeekly(boolean repeatWeekly) {
        this.repeatWeekly = repeatWeekly;
    }

    // Parses "hour:minute"; returns null when the text is malformed.
    private int[] parseTime(String time) {
        try {
            // Parts after the second are ignored, so "7:30:15" gives 7 and 30. A null input or a
            // non-numeric part throws and is caught.
            String[] parts = time.split(":");
            return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
        } catch (Exception e) {
            return null;
        }
    }
}
