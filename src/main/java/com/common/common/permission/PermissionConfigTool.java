/*
 * Lazily created singleton that parses a permission-description JSON asset into lookup tables. The
 * first getInstance call builds the instance, and the constructor runs loadConfig once. A flag
 * chooses the game or app base file, and an optional extension file is merged over it. Each group
 * entry's "permissions" array maps every member permission to a pointer map holding its group key.
 * Each remaining key maps to its own name, desc and identifier. getPermissionDescription follows
 * that pointer, so callers get the group's description for either a permission or a group.
 */
package com.common.common.permission;

import android.text.TextUtils;

import com.common.common.ConstantLookup;
import com.common.common.net.AssetConfigReader;
import com.common.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析 权限搜集文档json 文件，生成对应的权限组和权限描述等属性
 */

public class PermissionConfigTool {

    /**
     * Parsing happens once, inside construction; a failure leaves the tables partly filled, and
     * nothing retries it.
     */
    private PermissionConfigTool() {
        loadConfig();
    }

    /**
     * volatile is required for the double-checked locking in getInstance to publish a fully built
     * instance.
     */
    private static volatile PermissionConfigTool instance = null;

    public static final String TAG ="PermissionConfigTool";
    /**
     * 权限 call_type=1 时，此类权限需要动态申请
     */
    private List<String> callTypePermissions = new ArrayList<>();
    /**
     * 补充配置中带有call_type字段的所有权限
     */
    private List<String> allPermissions = new ArrayList<>();
    /**
     * key为权限或者权限组：
     * 权限对应的value只有permission_group字段，指向所属的权限组；
     * 权限组对应的value包含name、desc和identifier。
     */
    private HashMap<String, HashMap<String, String>> permissionDescriptions = new HashMap<>();

    private void loadConfig() {
        try {
            //根据游戏或应用环境选择配置文件
            boolean adsBoolean = !ConstantLookup.getAdsBoolean("HiddenYouxiBeian", false);
            String assetFilePath = adsBoolean?"com_com_permission_desc.json":"com_com_permission_desc_app.json";
            String ret = AssetConfigReader.getInstance().readAsset(assetFilePath);
            // An empty or missing base asset leaves all tables empty, so the lists stay empty and
            // every description lookup returns null.
            if (!TextUtils.isEmpty(ret)) {
                String rawConfig = AssetConfigReader.getInstance().decodeContent(ret);
                JSONObject jsonObject = new JSONObject(rawConfig);
                LogUtil.log(TAG, "权限文件解析基础配置:\n" + jsonObject.toString(4));
                //添加其他权限
                String retExt = AssetConfigReader.getInstance().readAsset("com_com_permission_desc_ext.json");
                if (!TextUtils.isEmpty(retExt)) {
                    String rawConfigExt = AssetConfigReader.getInstance().decodeContent(retExt);
                    JSONObject jsonObjectExt = new JSONObject(rawConfigExt);
                    LogUtil.log(TAG, "权限补充文件解析基础配置:\n" + jsonObjectExt.toString(4));
                    Iterator<String> permission = jsonObjectExt.keys();
                    while (permission.hasNext()){
                        String key = permission.next();
                        JSONObject singlePermissionJson = jsonObjectExt.getJSONObject(key);
                        // Only entries that carry call_type are listed. Example:
                        // {"a":{"call_type":"1"},"b":{"call_type":"0"},"c":{}} gives
                        // callTypePermissions [a] and allPermissions [a, b].
                        if (singlePermissionJson.has("call_type")){
                            // 需要进行动态权限申请的就使用
                            if ("1".equals(singlePermissionJson.getString("call_type"))){
                                callTypePermissions.add(key);
                            }
                            //所有权限都存入
                            allPermissions.add(key);
                        }
                        //将补充权限和权限组插入jsonObject中
                        jsonObject.put(key,singlePermissionJson);
                    }
                }
                Iterator<String> keySets = jsonObject.keys();
                while (keySets.hasNext()) {
                    String key = keySets.next();
                    // A value that is not an object throws here, and the catch then stops the
                    // whole load midway.
                    JSONObject singleObject = jsonObject.getJSONObject(key);
                    /**
                     * 若权限组中存在permissions字段，
                     * 则将其中每个权限放入权限描述中，value中只存放permission_group标记位
                     */
                    if (singleObject.has("permissions")){
                        //存在权限
                        JSONArray permissions = singleObject.getJSONArray("permissions");
                        // If a permission is listed under several groups, the group iterated last
                        // owns it.
                        for (int i = 0; i < permissions.length(); i++) {
                            HashMap<String,String> temp = new HashMap<>();
                            String permission = permissions.getString(i);
                            //权限组类型，通过permission_group字段取出对应的描述
                            temp.put("permission_group",key);
                            permissionDescriptions.put(permission,temp);
                        }
                    }
                    //此部分主要是将权限组的desc自成一体
                    if (!permissionDescriptions.containsKey(key)){
                        HashMap<String,String> temp = new HashMap<>();
                        temp.put("name",singleObject.getString("name"));
                        temp.put("desc",singleObject.getString("desc"));
                        temp.put("identifier",key);
                        permissionDescriptions.put(key,temp);
                    }

                }
                LogUtil.log(TAG,"Current resolve permission desc = "+permissionDescriptions.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The second null check inside the lock stops two threads from each building an instance.
     */
    public static PermissionConfigTool getInstance() {
        if (null == instance) {
            synchronized (PermissionConfigTool.class) {
                if (null == instance) {
                    instance = new PermissionConfigTool();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the internal list itself, so changes made by a caller alter the singleton's state.
     */
    public List<String> getCallTypePermissions(){
        return callTypePermissions;
    }

    public List<String> getAllPermissions(){
        return allPermissions;
    }

    /**
     * Example: with P → {permission_group: G} and G → {name, desc, identifier}, looking up either
     * P or G returns G's map. An unknown key, or a pointer to a group that is absent, returns
     * null.
     */
    public HashMap<String, String> getPermissionDescription(String permission){
        HashMap<String,String> singleMap;
        if (permissionDescriptions.containsKey(permission)){
            singleMap = permissionDescriptions.get(permission);
            //已经进入了子权限
            if (!singleMap.containsKey("permission_group")){
                return permissionDescriptions.get(permission);
            }else {
                String permissionGroup = singleMap.get("permission_group");
                if (permissionDescriptions.containsKey(permissionGroup)){
                    return permissionDescriptions.get(permissionGroup);
                }
            }
        }
        return null;
    }
}
