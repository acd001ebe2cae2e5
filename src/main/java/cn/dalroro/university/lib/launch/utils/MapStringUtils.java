/*
 * Converts between a Map and a flat "key:value,key:value" string. mapToString writes keys in
 * ascending order and stringToMap splits the text back, but values come back as Strings and blank
 * or colon-containing values change shape, so the two are not exact inverses.
 */
package cn.dalroro.university.lib.launch.utils;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MapStringUtils {
    public static PatchRedirect patchRedirect;

    /**
     * 将map转换成string
     */
    public static String mapToString(Map<String, Object> map) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{map}, null, patchRedirect, true, 3650, new Class[]{Map.class}, String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }

        // A null map throws here; an empty map yields an empty string.
        Set<String> keySet = map.keySet();
        //将set集合转换为数组
        String[] keyArray = keySet.toArray(new String[keySet.size()]);
        //给数组排序(升序)
        Arrays.sort(keyArray);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keyArray.length; i++) {
            // 参数值为空则跳过 这个方法trim()是去空格
            if (String.valueOf(map.get(keyArray[i])).trim().length() > 0) {
                sb.append(keyArray[i]).append(":").append(String.valueOf(map.get(keyArray[i])).trim());
            }
            if (i != keyArray.length - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }


    /**
     * 将string转换成map，反转上面
     */
    public static Map<String, Object> stringToMap(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, null, patchRedirect, true, 3651, new Class[]{String.class}, Map.class);
        if (proxy.isSupport) {
            return (Map) proxy.result;
        }

        // 将字符串按照逗号分割为字符串数组
        String[] entries = str.split(",");
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < entries.length; i++) {
            // 将每个字符串按照 : 分割子字符串
            String[] keyValue = entries[i].split(":");
            // 判断是否分割为2个字符串，若是，则将子字符串0作为键、将子字符串1作为值保存
            if (keyValue.length == 2) {
                map.put(keyValue[0].trim(), keyValue[1]);
            } else {
                map.put(keyValue[0].trim(), "");
            }
        }
        return map;
    }

}
