/*
 * Declares a TaskQueue subclass that adds no members.
 */
package task.dispatch;

import scheduling.TaskQueue;

public final class EmptyDispatcher extends TaskQueue {
}
