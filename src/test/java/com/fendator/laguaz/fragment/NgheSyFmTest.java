package com.fendator.laguaz.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fendator.laguaz.MainActivity;
import com.fendator.laguaz.R;
import com.fendator.laguaz.ServerTestBase;
import com.fendator.laguaz.adapter.NgheSyAdapterHeader;
import com.fendator.laguaz.bean.NgheSyObj;
import com.fendator.laguaz.nghesy.NgheSyDetailActivity;
import com.renvinor.frame.object.BaseObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NgheSyFmTest extends ServerTestBase {

    @Test
    public void artistsLoadPageByPageAsTheListIsScrolledAndOneOpensItsDetail() {
        forget(NgheSyFm.class, "ngheSyFm");
        MainActivity main = startMain();
        drawer(main, R.id.navNgheSy);
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> (list[0] = (RecyclerView) main.findViewById(R.id.list)) != null && list[0].getAdapter().getItemCount() > 0);
        NgheSyAdapterHeader artists = (NgheSyAdapterHeader) list[0].getAdapter();
        assertEquals(20, artists.getAll().size());

        list[0].scrollToPosition(artists.getItemCount() - 1);
        waitFor(() -> artists.getAll().size() == 26);
        assertEquals(26, artists.getAll().size());
        // The short page is followed by one empty page, which ends the paging without the empty text.
        list[0].scrollToPosition(artists.getItemCount() - 1);
        pause(1500);
        assertEquals(26, artists.getAll().size());
        assertEquals(View.GONE, main.findViewById(R.id.mesage).getVisibility());

        clickRow(list[0], 1);
        Intent detail = nextStarted();
        assertEquals(NgheSyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("9", ((BaseObject) detail.getParcelableExtra("data")).get(NgheSyObj.id));
    }
}
