/*
 * Serializable snapshot that holds a list of robots together with their account ids.
 */
package app.robot.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RobotInfoList implements Serializable {
    private List<RobotMessage> robots = new ArrayList<>();
    private List<String> accids = new ArrayList<>();

    public RobotInfoList(List<RobotMessage> robots, List<String> accids) {
        // Copies the inputs into its own lists, so null or empty input leaves an empty list, never
        // null. The getters return these internal lists, so edits made through them change this
        // object.
        if (robots != null && !robots.isEmpty()) {
            this.robots.addAll(robots);
        }
        if (accids != null && !accids.isEmpty()) {
            this.accids.addAll(accids);
        }
    }

    public List<RobotMessage> getRobots() {
        return robots;
    }

    public List<String> getAccids() {
        return accids;
    }
}
