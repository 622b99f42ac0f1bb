package com.iss.tasksplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetProvider;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The rules the widgets show tasks by: order, filters, pages, the wide layout. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsRulesTest extends WidgetsTestSupport {

    @Test
    public void orderFollowsTheSortAndItsDirection() {
        long now = System.currentTimeMillis();
        addTask("B mid", now + 3 * DAY, 2);
        addTask("A low", now + DAY, 1);
        addTask("C high", now + 2 * DAY, 3);
        addTask("D none", 0, 0);
        assertEquals("C high|B mid|A low|D none", rows(show(7, Widget_4x4.class, "sb", 2, "s_as", 0)));
        assertEquals("A low|C high|B mid|D none", rows(show(8, SimpleWidget.class, "sb", 4, "s_as", 1)));
        assertEquals("D none|C high|B mid|A low", rows(show(9, Widget_4x2.class, "sb", 1, "s_as", 0), "textWgtTask%02dw"));
    }

    @Test
    public void completedAndLowPriorityTasksStayOff() {
        addTask("Low", 0, 1);
        addTask("High", 0, 3);
        db.toggleTaskCompleted(addTask("Done", 0, 3));
        assertEquals("High|Low", rows(show(7, Widget_4x4.class)));
        assertEquals("Done|High|Low", rows(show(8, Widget_4x4.class, "sh_c", 1)));
        assertEquals("High", rows(show(9, Widget_4x4.class, "mn_pr", 2)));
    }

    @Test
    public void pagingKeepsTheLastPageFull() {
        for (int i = 1; i <= 12; i++) addTask(String.format("Task %02d", i), 0, 0);
        int id = show(7, Widget_4x4.class, "n_r", 5);
        tap(id, R.id.btnWgtDown);
        assertEquals("Task 06|Task 07|Task 08|Task 09|Task 10", rows(id));
        tap(id, R.id.btnWgtDown);
        assertEquals("Task 08|Task 09|Task 10|Task 11|Task 12", rows(id));
        tap(id, R.id.btnWgtDown);
        assertEquals("Task 08|Task 09|Task 10|Task 11|Task 12", rows(id));
        tap(id, R.id.btnWgtUp);
        assertEquals("Task 03|Task 04|Task 05|Task 06|Task 07", rows(id));
    }

    /**
     * Real text measures (native graphics) decide what fits; the screens of the reports: 360x720dp
     * mdpi, where the 2x2 counts 14 rows, and 411x891dp xxhdpi in German, where the 4x4 counts its
     * rows from the high-density tables and the buttons carry German words. The scrollable widget,
     * which the lite user sees as its tips page, is checked for its nine button words.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h720dp-mdpi")
    public void pagingShowsEveryTaskWholeAtTheDeclaredSize() {
        Set<String> tasks = new TreeSet<>();
        for (int i = 1; i <= 40; i++) {
            tasks.add(String.format("Task %02d", i));
            addTask(String.format("Task %02d", i), 0, i % 4);
        }
        // 0: the default style as it is; 18: the style a new widget starts from; 8 and 24: the
        // smallest and the largest
        pageEachWidget(20, tasks, 0, 18, 8, 24);
        drawnWhole(configure(35, Widget_Scrollable.class));
        RuntimeEnvironment.setQualifiers("de-w411dp-h891dp-xxhdpi");
        assertEquals("Neu", text(pageEachWidget(40, tasks, 8, 24), R.id.btnWgtAdd));
        drawnWhole(configure(50, Widget_Scrollable.class));
    }

    /** The smallest text and four extra lines count more rows than any widget has views for. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void extraLinesStillPageToTheLastTask() {
        for (int i = 1; i <= 60; i++) addTask(String.format("Task %02d", i), 0, 0);
        WidgetStyle style = db.getWidgetStyle(2);
        style.setSizeText(8);
        style.setSpacing(0);
        style.setNumRowsDelta(4);
        db.updateWidgetStyle(2, style);
        int id = 20;
        for (Class<? extends AppWidgetProvider> provider : Arrays.asList(SimpleWidget.class, Widget_4x2.class, Widget_4x4.class)) {
            configure(++id, provider);
            String shown;
            do {
                shown = rows(id) + rows(id, "textWgtTask%02dw");
                tap(id, R.id.btnWgtDown);
            } while (!shown.equals(rows(id) + rows(id, "textWgtTask%02dw")));
            assertTrue(provider.getSimpleName() + " ends on " + shown, shown.endsWith("Task 60"));
        }
    }

    /** Each widget configured with each task text size, paged down until it shows nothing new; returns the last id. */
    private int pageEachWidget(int id, Set<String> tasks, int... textSizes) {
        for (int textSize : textSizes) {
            if (textSize > 0) {
                WidgetStyle style = db.getWidgetStyle(2);
                style.setSizeText(textSize);
                db.updateWidgetStyle(2, style);
            }
            for (Class<? extends AppWidgetProvider> provider : Arrays.asList(SimpleWidget.class, Widget_4x2.class, Widget_4x4.class)) {
                configure(++id, provider);
                Set<String> seen = new TreeSet<>();
                while (seen.addAll(drawnWhole(id))) tap(id, R.id.btnWgtDown);
                assertTrue(provider.getSimpleName() + " text size " + textSize + " showed " + seen, seen.containsAll(tasks));
            }
        }
        return id;
    }

    /** A check box list draws subtasks four levels deep at indent 50, and ticked tasks past its 22nd row. */
    @Test
    public void checkBoxListDrawsDeepSubtasksAndTickedRowsPastTheTwentySecond() {
        WidgetStyle style = db.getWidgetStyle(2);
        style.setIndent(50);
        db.updateWidgetStyle(2, style);
        long parent = 0;
        for (int i = 1; i <= 25; i++) {
            Task task = new Task();
            task.setTaskName(String.format("Task %02d", i));
            task.setOwnerList(listId);
            if (i > 1 && i <= 5) {
                task.setParentId(parent);
                task.setIndent(i - 1);
            }
            long taskId = db.createTask(task);
            if (i < 5) parent = taskId;
            if (i > 23) db.toggleTaskCompleted(taskId);
        }
        int id = show(7, Widget_4x4.class, "sb", 0, "chk_b", 1, "nrd", 20, "sh_c", 1);
        assertTrue(rows(id), rows(id).endsWith("Task 24|Task 25"));
    }

    @Test
    public void wideWidgetPagesByBothColumns() {
        for (int i = 1; i <= 15; i++) addTask(String.format("Task %02d", i), 0, 0);
        int id = show(7, Widget_4x2.class, "n_r", 3);
        tap(id, R.id.btnWgtDown);
        assertEquals("Task 07|Task 08|Task 09|Task 10|Task 11|Task 12", rows(id));
    }

    @Test
    public void wideWidgetSpillsIntoASecondColumn() {
        for (int i = 1; i <= 5; i++) addTask("Task " + i, 0, 0);
        int id = show(7, Widget_4x2.class, "n_r", 3);
        assertEquals("Task 1|Task 2|Task 3|Task 4|Task 5", rows(id));
        assertTrue(text(id, R.id.textWgtTask23).contains("Task 4"));
    }
}
