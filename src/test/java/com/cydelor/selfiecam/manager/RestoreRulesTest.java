/*
 * Checks which makeup entries a ParamManager restores from the config string held by the
 * CameraManager2 singleton when it is built, and what clearing writes back. Each case stores a
 * config, builds a manager, then reads the makeup params through its param store. The second case
 * clears and applies, then builds a fresh manager on the same singleton to see what the next start
 * gets.
 */
package com.cydelor.selfiecam.manager;

import android.content.Context;
import android.util.SparseArray;

import com.cydelor.selfiecam.camera.setting.CameraManager2;
import com.cydelor.selfiecam.resource.bean.Makeup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * What a start restores from the kept makeup config, and what "clear all" leaves for the next
 * start.
 */
@RunWith(RobolectricTestRunner.class)
public class RestoreRulesTest {

    /**
     * Initialises CameraManager2 before its instance is used, and stores the config before
     * constructing ParamManager so that construction reads it.
     */
    private ParamManager startWith(String makeupConfig) {
        Context app = RuntimeEnvironment.getApplication();
        CameraManager2.init(app);
        CameraManager2.getInstance().setMakeupConfig(makeupConfig);
        return new ParamManager(app);
    }

    @Test
    public void onlyAListRestoresAndEntriesWithoutPathAreDroppedAndTheLastOfATypeWins() {
        // A bare JSON object instead of an array restores nothing, not even the valid entry it
        // holds.
        ParamManager notAList = startWith("{\"path\":\"makeup/lipstick/red\",\"type\":0}");
        assertFalse(notAList.hasMakeup());
        assertFalse(notAList.hasAnyParam());

        // The empty-path type-1 entry is dropped. The two type-0 entries share the key 0, so the
        // later pink entry at 0.9 replaces red at 0.2, which leaves one entry.
        SparseArray<Makeup> makeups = startWith("[{\"path\":\"\",\"type\":1,\"strength\":0.5},"
                + "{\"path\":\"makeup/lipstick/red\",\"type\":0,\"strength\":0.2},"
                + "{\"path\":\"makeup/lipstick/pink\",\"type\":0,\"strength\":0.9}]")
                .getParamStore().getMakeupParam().getParams();
        assertEquals(1, makeups.size());
        assertEquals("makeup/lipstick/pink", makeups.get(0).getPath());
        assertEquals(0.9f, makeups.get(0).getStrength(), 0.001f);
    }

    @Test
    public void clearedMakeupsStayClearedAtNextStart() {
        ParamManager first = startWith("[{\"path\":\"makeup/blush/peach\",\"type\":1,\"strength\":0.3}]");
        assertTrue(first.hasMakeup());
        // Clearing marks type 1 as changed. The apply then writes an empty list back as the kept
        // config.
        first.getParamStore().getMakeupParam().clear();
        assertTrue(first.getParamStore().getMakeupParam().isChangedMakeup(1));
        first.applyAllMenus();
        assertEquals("[]", CameraManager2.getInstance().getMakeupConfig());
        // Built after the apply, so it reads "[]" and type 1 has no entry.
        ParamManager next = new ParamManager(RuntimeEnvironment.getApplication());
        assertNull(next.getParamStore().getMakeupParam().getParams().get(1));
        assertFalse(next.hasMakeup());
    }
}
