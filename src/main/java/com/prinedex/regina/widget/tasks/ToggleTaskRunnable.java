/*
 * Flips one task's completion flag when run. It reads the task's row by id from the tasks provider
 * and writes end_yn as 1 when it was 0, and as 0 otherwise. It then asks the owning widget to
 * update. drawRow creates one for each painted row and attaches it to the checkbox touch area.
 */
package com.prinedex.regina.widget.tasks;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

class ToggleTaskRunnable implements Runnable {
   
   final TaskWidget owner;
   int taskId;

   public ToggleTaskRunnable(TaskWidget pOwner2, int id) {
	   owner = pOwner2;
	   taskId = id;
   }

   @Override
   public void run() {
      Cursor c = null;
      
      try {
         c = owner.launcher.getContentResolver().query(TaskWidget.TASKS_URI, TaskWidget.TASK_PROJECTION, "_id=" + String.valueOf(taskId), null, null);
         if (c != null) {
            // If no row matches the id, getInt below throws, and the exception is caught and
            // printed without any update.
            c.moveToFirst();
            
            // Any nonzero stored value counts as done and is reset to 0.
            int endYn = c.getInt(c.getColumnIndex("end_yn"));
            ContentValues values = new ContentValues();
            if (endYn == 0)
               values.put("end_yn", 1);
            else 
               values.put("end_yn", 0);
            
            ContentResolver cr = owner.launcher.getContentResolver();
            cr.update(TaskWidget.TASKS_URI, values, "_ID=" + String.valueOf(taskId), null);
            
            owner.onUpdate();
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if (c != null)
            c.close();
      }
   }
}
