package org.galvalor.stark.netconfig;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.galvalor.stark.nativeads.AdLoaderParameters;
import org.galvalor.stark.nativeads.NetworkEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkConfigParserTest {

    private static String describe(List<NetworkEntry> entries) {
        List<String> out = new ArrayList<>();
        for (NetworkEntry entry : entries) {
            out.add(entry.getType() + "@" + entry.getWeight());
        }
        return out.toString();
    }

    @Test
    public void everySourceTypeMapsInBothFormsAndTheOrderGivesTheWeight() {
        AdLoaderParameters.Builder builder = new AdLoaderParameters.Builder("unit");
        NetworkConfigParser.parse(builder, "abnm:a, INB : b,zz:c,inm:d", 1000);
        AdLoaderParameters params = builder.build();
        assertEquals("[ADMOB_BANNER_MB@3.0, INMOBI_BANNER@2.0, INMOBI_NATIVE@1.0]", describe(params.getNativeNetworks()));

        AdLoaderParameters.Builder tiers = new AdLoaderParameters.Builder("unit");
        NetworkConfigParser.parse(tiers, "inm:a,abnm:b||inb:c", 1000);
        assertEquals("[INMOBI_NATIVE@-1.0, ADMOB_BANNER_MB@-1.0]", describe(tiers.mWaterflowList.get(0)));
        assertEquals("[INMOBI_BANNER@-1.0]", describe(tiers.mWaterflowList.get(1)));
    }

    @Test
    public void filteredSourcesAreLeftOut() {
        AdLoaderParameters.Builder builder = new AdLoaderParameters.Builder("unit");
        HashSet<String> filter = new HashSet<>();
        filter.add("an");
        builder.mFilterAdSources = filter;
        NetworkConfigParser.parseWithHook(builder, "an:a,ab:b", 1000);
        assertEquals("[ADMOB_NATIVE@-1.0]", describe(builder.mNativeNetWorks));
    }
}
