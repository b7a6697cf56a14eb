package app.api;

import com.iqiyi.passportsdk.bean.Region;

import java.util.List;
import java.util.Map;

public interface RegionCallback {
  void onSuccess(Map<String, List<Region>> stringListMap);
  void onFailed();
}
