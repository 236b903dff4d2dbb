/*
 * Robolectric tests drive the age calculator and the game page by clicking their views, then read
 * back label text and the pages' package-visible fields. Every test sets
 * MainActivity.modalitàScansioneCompleta itself before opening a page, because the pages act on
 * it, as the exit button and the full-scan test show. The calculator test recomputes each figure
 * with Joda-Time from the same birth date. The game tests go through game(), which leaves PageGame
 * in its timed phase 1, and then steer it by writing fase, listaNumeri, mediaSuperiore50 or
 * listaNumeriMischiati directly.
 */
package com.talbeto.agebot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.Months;
import org.joda.time.Years;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Exact age calculator and mental age game. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorAndGameTest {

    /**
     * Casts the view to TextView, so it only suits ids of text views, buttons included.
     */
    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void birthDateGivesEveryFigureAndTheSentence() {
        MainActivity.modalitàScansioneCompleta = false;
        PageAgeCalculator page = Support.open(PageAgeCalculator.class);
        // With the flag off, the page starts with its exit button hidden.
        assertEquals(View.GONE, page.findViewById(R.id.bttnEsci).getVisibility());
        ((DatePicker) page.findViewById(R.id.date_picker)).updateDate(1990, 0, 15);
        page.findViewById(R.id.bttnCalcola).performClick();

        // DatePicker months count from 0 and Joda-Time months count from 1, so month 0 above and
        // month 1 here name the same month.
        LocalDate birth = new LocalDate(1990, 1, 15);
        LocalDate today = new LocalDate();
        int years = Years.yearsBetween(birth, today).getYears();
        int months = Months.monthsBetween(birth, today).getMonths();
        int days = Days.daysBetween(birth, today).getDays();
        assertEquals(String.valueOf(years), text(page, R.id.lblAnni));
        assertEquals(String.valueOf(months), text(page, R.id.lblMesi));
        assertEquals(String.valueOf(days), text(page, R.id.lblGiorni));
        // Hours, minutes and seconds all come from whole days: 10 days give 240 hours, 14400
        // minutes and 864000 seconds.
        assertEquals(String.valueOf(days * 24), text(page, R.id.lblOre));
        assertEquals(String.valueOf(days * 24 * 60), text(page, R.id.lblMinuti));
        // The 60L makes the product a long, because an int would overflow past 24855 days, where
        // days times 86400 passes 2147483647.
        assertEquals(String.valueOf(days * 24 * 60 * 60L), text(page, R.id.lblSecondi));
        // The weekday is fixed text because the birth date is fixed; only the counts follow
        // today's date.
        assertEquals("You were born on a Monday. You are " + years + " years old: that is " + months
                + " months or " + days + " days.", text(page, R.id.lbl_TestoElenco));
    }

    @Test
    public void fullScanContinuesOnlyAfterACalculation() {
        // The flag is on and no result is left from an earlier calculation, so exit has nothing to
        // carry on with.
        MainActivity.modalitàScansioneCompleta = true;
        MainActivity.etaScansioneCompleta = null;
        PageAgeCalculator page = Support.open(PageAgeCalculator.class);
        // Exit before any calculation only shows the wrong-birth-date toast and starts no page.
        page.findViewById(R.id.bttnEsci).performClick();
        assertEquals(page.getString(R.string.Config_Messaggio_DataNascitaUtenteErrata), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());

        ((DatePicker) page.findViewById(R.id.date_picker)).updateDate(2000, 5, 1);
        // Once a date has been calculated, exit leads on to PageSelezioneFoto.
        page.findViewById(R.id.bttnCalcola).performClick();
        page.findViewById(R.id.bttnEsci).performClick();
        Support.next(page, PageSelezioneFoto.class);
    }

    /**
     * Opens PageGame outside the full scan, checks the phase 0 instructions and clicks the first
     * answer to start the timed number phase. The controller is returned so that tests can pause
     * and resume the page.
     */
    private static ActivityController<PageGame> game() {
        MainActivity.modalitàScansioneCompleta = false;
        ActivityController<PageGame> controller = Robolectric.buildActivity(PageGame.class).setup();
        assertEquals(controller.get().getString(R.string.eta_esatta_istruzioni_messaggio_0), text(controller.get(), R.id.lblIstruzioni));
        controller.get().findViewById(R.id.bttnRisposta1).performClick();
        return controller;
    }

    @Test
    public void phaseOneShowsEightNumbersAndTheTimerUntilItRunsOut() {
        PageGame page = game().get();
        for (int i = 0; i < 8; i++) {
            // The eight number buttons are looked up by their names, bttn1 to bttn8, and each
            // shows the listaNumeri entry at the same index.
            Button number = page.findViewById(page.getResources().getIdentifier("bttn" + (i + 1), "id", page.getPackageName()));
            assertEquals(String.valueOf(page.listaNumeri.get(i)), number.getText().toString());
        }
        assertEquals(View.VISIBLE, page.findViewById(R.id.gridTimer).getVisibility());
        // The countdown shows 00:60 before any tick has run.
        assertEquals("00:60", text(page, R.id.txtTimer));

        // 61 idle seconds run out the 60-second countdown, which moves the game to phase 2 and its
        // instructions.
        Support.idle(61);
        assertEquals(2, page.fase);
        assertEquals(page.getString(R.string.eta_esatta_istruzioni_messaggio_2), text(page, R.id.lblIstruzioni));
    }

    @Test
    public void timerPausesWithThePageAndResumes() {
        ActivityController<PageGame> controller = game();
        // the first tick comes at once, then one a second
        Support.idle(10);
        // Ten seconds bring eleven ticks, the first one at once plus ten more, so 60 less 11
        // leaves 49.
        assertEquals("00:49", text(controller.get(), R.id.txtTimer));
        controller.pause();
        // 55 seconds spent paused change nothing, so the countdown doesn't run while the page is
        // paused.
        Support.idle(55);
        assertEquals("00:49", text(controller.get(), R.id.txtTimer));
        assertEquals(1, controller.get().fase);

        controller.resume();
        // With 49 seconds left, 45 seconds after resuming are not enough to end the phase, and 5
        // more are.
        Support.idle(45);
        assertEquals(1, controller.get().fase);
        Support.idle(5);
        assertEquals(2, controller.get().fase);
    }

    @Test
    public void pausingOutsideTheTimedPhaseStartsNoTimer() {
        MainActivity.modalitàScansioneCompleta = false;
        ActivityController<PageGame> controller = Robolectric.buildActivity(PageGame.class).setup();
        // Pausing and resuming in phase 0 starts no countdown, so 150 idle seconds leave the phase
        // unchanged.
        controller.pause().resume();
        Support.idle(150);
        assertEquals(0, controller.get().fase);
    }

    @Test
    public void falseToTheAverageQuestionCostsTenYearsWhenTheAverageWasBelow50() {
        PageGame page = game().get();
        // Ends phase 1 at once and brings up the question about the average.
        page.findViewById(R.id.bttnRisposta1).performClick();
        // Forced into the below-50 case whatever numbers were drawn, so the false answer takes the
        // ten-year branch.
        page.mediaSuperiore50 = false;
        int before = page.etàMentale;
        page.findViewById(R.id.bttnRisposta2).performClick();
        assertEquals(before - 10, page.etàMentale);
    }

    @Test
    public void memoryRoundCountsOnlyMemorizedPicksInTheMentalAge() {
        PageGame page = game().get();
        // These answers walk the game on from phase 1; fase is set to 3 by hand below in any case.
        page.findViewById(R.id.bttnRisposta1).performClick();
        page.findViewById(R.id.bttnRisposta2).performClick();
        page.findViewById(R.id.bttnRisposta2).performClick();
        // phase 4 with four memorized numbers and four decoys shown
        ArrayList<Integer> shown = new ArrayList<>(page.listaNumeri.subList(0, 4));
        // The buttons follow listaNumeriMischiati, so bttn1 to bttn4 hold memorized numbers and
        // bttn5 to bttn8 hold decoys.
        shown.addAll(page.listaNumeriCasuali.subList(0, 4));
        page.listaNumeriMischiati = shown;
        page.fase = 3;
        // The answer in phase 3 moves the game to phase 4 and lays out the list set above.
        page.findViewById(R.id.bttnRisposta1).performClick();
        assertEquals(4, page.fase);

        int before = page.etàMentale;
        // two memorized picks and two decoys: 2 of 4 memorized numbers take 17 years off
        for (int button : Arrays.asList(R.id.bttn1, R.id.bttn2, R.id.bttn5, R.id.bttn6)) {
            page.findViewById(button).performClick();
            // Each pick hides its button.
            assertEquals(View.INVISIBLE, page.findViewById(button).getVisibility());
        }
        page.findViewById(R.id.bttnRisposta1).performClick();
        // Only bttn1 and bttn2 held memorized numbers; the two decoys add nothing to the 17 years
        // taken off.
        assertEquals(before - 17, page.etàMentale);
        // The instructions end with the new mental age followed by the word years.
        assertTrue(text(page, R.id.lblIstruzioni).endsWith(" " + (before - 17) + " years"));
    }
}
