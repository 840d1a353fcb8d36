// Stand-in for Baidu's place server. Its places are the lines of a tab-separated file
// (name, address, latitude, longitude; '#' starts a comment line), stubs/baidu-poi.tsv unless the
// system property baidu.poi.file names another. A nearby search answers on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Places whose name or address holds the keyword, nearest first, the page of the option;
     * an answer without places says RESULT_NOT_FOUND.
     */
    public boolean searchNearby(PoiNearbySearchOption option) {
        List<PoiInfo> found = new ArrayList<>();
        List<Integer> distances = new ArrayList<>();
        // The SDK reports failures through the result's error. Here a missing file, or a line with
        // fewer than four cells, throws on the caller's thread.
        for (String line : places()) {
            String[] cells = line.split("\t");
            LatLng location = new LatLng(Double.parseDouble(cells[2]), Double.parseDouble(cells[3]));
            int distance = (int) Math.round(DistanceUtil.getDistance(option.location, location));
            if ((cells[0].contains(option.keyword) || cells[1].contains(option.keyword))
                    && (!option.radiusLimit || distance <= option.radius)) {
                PoiInfo poi = new PoiInfo();
                poi.name = cells[0];
                poi.address = cells[1];
                poi.location = location;
                if (option.scope == 2) {
                    poi.poiDetailInfo = new PoiDetailInfo();
                    poi.poiDetailInfo.address = cells[1];
                    poi.poiDetailInfo.distance = distance;
                }
                int at = 0;
                while (at < distances.size() && distances.get(at) <= distance) {
                    at++;
                }
                found.add(at, poi);
                distances.add(at, distance);
            }
        }
        int from = Math.min(found.size(), option.pageNum * option.pageCapacity);
        List<PoiInfo> page = new ArrayList<>(found.subList(from, Math.min(found.size(), from + option.pageCapacity)));
        PoiResult result = new PoiResult(page);
        if (page.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    /** Drops the listener: answers still on their way are not heard. */
    public void destroy() {
        listener = null;
    }

    private static List<String> places() {
        try {
            List<String> lines = new ArrayList<>();
            for (String line : Files.readAllLines(Paths.get(System.getProperty("baidu.poi.file", "stubs/baidu-poi.tsv")),
                    StandardCharsets.UTF_8)) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    lines.add(line);
                }
            }
            return lines;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
