package fragment;

import java.io.File;
import java.util.Collections;
import java.util.List;

import utils.AppUtils;

/**
 * The status saver's second tab: the statuses saved into the app's WhatsappStatus folder. A tap
 * opens FullViewActivity, where an item can be deleted; the list is read again on return.
 */
public class SavedFragment extends StatusFragment {

    @Override
    protected List<File> folders() {
        return Collections.singletonList(new File(AppUtils.getAppDownloadDir(requireContext(), "WhatsappStatus")));
    }

    @Override
    protected int statusFlag() {
        return 1;
    }
}
