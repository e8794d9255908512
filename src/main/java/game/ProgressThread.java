/*
 * Calls GameCanvas.advanceStageAndReturn until getLoadStep reaches 100; any exception prints its
 * stack trace and ends the thread.
 */
package game;

final class ProgressThread extends Thread {
   

    @Override
    public void run() {
        try {
            while (GameCanvas.getLoadStep() < 100) {
                GameCanvas.advanceStageAndReturn();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
