/*
 * Base for tasks that run with an array of string arguments.
 */
package task3;

public abstract class ArgsTask {
   public abstract void run(String[] args);
}
