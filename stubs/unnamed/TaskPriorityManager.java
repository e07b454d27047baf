// Stand-in for the media player library's priority task manager (not served): holds the
// priorities of the tasks under way.
package unnamed;

import java.util.ArrayList;

public class TaskPriorityManager {
  private final ArrayList<Integer> priorities = new ArrayList<>();

  public synchronized void add(int priority) {
    priorities.add(priority);
  }

  public synchronized void remove(int priority) {
    priorities.remove(Integer.valueOf(priority));
  }
}
