/*
 * Fills placeholder tokens in a text template from a parameter map. With a `]}` postfix, render
 * resolves each token itself. Plain keys go through resolveValue, which can swap in a dropdown
 * default. Dotted keys go through resolvePath, which walks nested maps and lists and hands back
 * either a map plus a key or a list plus a column. With any other postfix, render passes each map
 * entry to replaceToken; all methods are static and keep no state.
 */
package com.common.common.ct;

import com.common.common.net.NetworkHelper;
import com.common.common.utils.CastUtils;
import com.common.common.utils.NumberParser;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TemplateRenderer {

    /**
     * Prefix of the companion key holding the row list (VALUE or TEXT columns) that resolveValue
     * checks a dropdown value against.
     */
    public static final String dropdownSqlPrefix = "DROPDOWNSQL_";

    /**
     * Fallback prefix: when a key is absent, render and resolvePath retry it as this prefix plus
     * the key.
     */
    public static final String dataBandPrefix = "DataBand_";


    /**
     * Returns data.get(key) as is unless prefix is the dropdown prefix (any case) and a List sits
     * under DROPDOWNSQL_ plus the key. The value is then kept only if it matches, as a string,
     * some row's VALUE, or TEXT when a row has no VALUE; otherwise the first row's VALUE or TEXT
     * is returned. Example: rows [{VALUE:1},{VALUE:2}] give "2" for "2" but 1 for "5" or "".
     */
    private static Object resolveValue(Map<?, ?> data, String key, String prefix ) {
        if ( data == null ) return null;
        Object v = data.get(key);
        if("${DROPDOWNVALUE[".equalsIgnoreCase(prefix) ) {
            Object cbbSql = data.get(dropdownSqlPrefix + key);
            if( cbbSql != null && cbbSql instanceof List ) {
                List<Map<String,Object>> resultList = CastUtils.toMapList(cbbSql);

                Object def = null;
                if( resultList != null && resultList.size() >0 ) {
                    Map<String, Object> firstRow = resultList.get(0);
                    if( firstRow.containsKey("VALUE") )
                        def = firstRow.get("VALUE");
                    else
                        def = firstRow.get("TEXT");
                }
                if( v != null && !"".equals(v) ) {
                    if (resultList != null && resultList.size() > 0) {
                        for (Map<String, Object> row : resultList) {
                            String vset = null;
                            if (row.containsKey("VALUE"))
                                vset = NumberParser.asString(row.get("VALUE"));
                            else
                                vset = (String) row.get("TEXT");
                            if (vset != null && vset.equals(v.toString()))
                                return v;
                        }
                    }
                    return def;
                }else{
                    return def;
                }
            }
        }
        return v;
    }

    /**
     * With a `]}` postfix, each token is resolved and replaced one at a time, always from the
     * first prefix after the last inserted value. Any other postfix instead substitutes every parameter key as `prefix
     * + key + postfix`. A null or empty template, or null params, is returned as is.
     */
    public static String render(String template, Map<String,Object> params, String prefix, String postfix, boolean bEncoder ) {
        if (template == null || "".equals(template) || params == null)
            return template;

        if( template.indexOf(prefix) < 0 ){
            return template;
        }

        if( template.indexOf(prefix) >= 0 && "]}".equals(postfix) ){
            // searchFrom moves past each inserted value, so text brought in by a value is not
            // parsed as a token here; such leftovers are for the cleanup regex below.
            int searchFrom = 0;
            while (true) {
                int idx1 = template.indexOf(prefix, searchFrom);
                if (idx1 == -1)
                    break;

                int idx2 = template.indexOf("]}", idx1);
                // With no `]}` after this prefix the scan stops, leaving this token for the
                // cleanup step.
                if (idx2 <= idx1)
                    break;

                if (idx2 > idx1) {

                    String replaceValue = null;

                    String key = template.substring(idx1 + prefix.length(), idx2);
                    // Example: template "a${PARAM[x]}b" with params {PARAM_x: 5}. The key "x" is
                    // missing, so it is retried as "PARAM_x" and renders "a5b".
                    if(prefix.equals("${PARAM[")){
                        if(!params.containsKey(key) && !key.startsWith("PARAM_")) {
                            key = "PARAM_" + key;
                        }
                    }
                    int idx3 = key.indexOf('.');
                    if (idx3 == -1) {
                        // Fallbacks apply only when the exact key is absent: first the upper-cased
                        // key, then DataBand_ plus the key; if neither exists the token becomes an
                        // empty string.
                        if (!params.containsKey(key) && params.containsKey(key.toUpperCase()))
                            key = key.toUpperCase();
                        else if(!params.containsKey(key) && params.containsKey(dataBandPrefix + key)){
                            key = dataBandPrefix + key;
                        }
                        Object v = resolveValue(params, key, prefix);
                        if (v != null && !(v instanceof List))
                            replaceValue = NumberParser.asString(v);
                        else
                            replaceValue = "";
                    } else {

                        // Single-pass loop used as a breakable block: a null from resolvePath
                        // leaves replaceValue null, which becomes an empty string below.
                        do {
                            Map<String, Object> dic = resolvePath(params, key);
                            if (dic == null)
                                break;

                            String resultKey = (String) dic.get("RESULT_KEY");
                            List lstValues = (List) dic.get("RESULT_LIST");
                            Map mapValues = (Map) dic.get("RESULT_MAP");

                            if (lstValues != null) {
                                // Path ending at a list: a last segment of COUNT (any case) gives
                                // the row count; any other segment joins, with commas, the values
                                // of the rows that have that column. Example:
                                // ORDERS=[{ID:1},{ID:2}] renders "ORDERS.ID" as "1,2" and
                                // "ORDERS.COUNT" as "2".
                                if ("COUNT".equalsIgnoreCase(resultKey)) {
                                    replaceValue = Integer.toString(lstValues.size());
                                } else {
                                    String chain = "";
                                    for (Map<String, Object> row : CastUtils.toMapList(lstValues)) {
                                        if (row.containsKey(resultKey)) {
                                            if (chain.length() > 0)
                                                chain = chain + ",";
                                            chain = chain + NumberParser.asString(row.get(resultKey));
                                        }
                                    }
                                    replaceValue = chain;
                                }
                            } else if (mapValues != null) {
                                // Nested map values also pass through resolveValue, so a dropdown
                                // check uses that map's own DROPDOWNSQL_ entry.
                                Object v = resolveValue(mapValues, resultKey, prefix);
                                if (v != null && !(v instanceof List))
                                    replaceValue = NumberParser.asString(v);
                                else
                                    replaceValue = "";
                            }
                            break;
                        } while (true);
                    }

                    if (replaceValue == null) {
                        replaceValue = "";
                    }

                    if (bEncoder == true && replaceValue.indexOf('%') >= 0) {
                        replaceValue = NetworkHelper.encode(replaceValue);
                    }
                    String c1 = template.substring(0, idx1);
                    String c2 = template.substring(idx2 + 2);
                    template = c1 + replaceValue + c2;
                    // Resume right after the inserted text, measured from c1, because the value
                    // can be shorter or longer than the token it replaced.
                    searchFrom = c1.length() + replaceValue.length();
                }
            }
        }else{
            // Later entries also scan text inserted by earlier ones, so a value that contains
            // another key's token may be expanded depending on the map's iteration order.
            for (String key : params.keySet()) {
                Object v = params.get(key);
                String str = "";
                if (v instanceof String)
                    str = (String) v;
                else if (v == null)
                    str = "";
                 else if ((v instanceof Date) )
                    str=NumberParser.formatDate((Date) v,"yyyy-MM-dd HH:mm:ss");
                else
                    str = v.toString();

                template = replaceToken(template, prefix + key + postfix, str, bEncoder);
            }
        }
        // Strips remaining tokens, ignoring case, whose key holds only word characters, '|' or
        // characters from U+4E00 to U+9FA5; keys with dots or other punctuation stay. Errors are
        // printed and the template kept as it stood.
        if( template.indexOf(prefix) >= 0 && "]}".equals(postfix) ){
            try {
                final Pattern p = Pattern.compile(Pattern.quote(prefix) + "([\\w|\\u4e00-\\u9fa5]+)" + Pattern.quote(postfix), Pattern.CASE_INSENSITIVE);
                final Matcher m = p.matcher(template);
                template = m.replaceAll("");
            }catch(Throwable e){
                e.printStackTrace();
            }
        }

        return template;
    }

    /**
     * Walks a dotted path and returns RESULT_MAP or RESULT_LIST plus RESULT_KEY, the segment left
     * to read, or null when a step fails. Example: {ORDERS:[{ID:1},{ID:2}]} with
     * "ORDERS.ITEMS[2].ID" yields map {ID:2} and key ID, while "ORDERS.ID" yields the list and key
     * ID.
     */
    public static Map<String,Object> resolvePath(Map<String, Object> params,String path) {
        if( params == null || path == null || "".equals(path) )
            return null ;

        Map<String,Object> currentMap = params;
        List<Map<String,Object>> currentList = null;
        String subkey = new String(path);
        // Only a dot after the first character splits. Because of the check below, a remaining
        // text that is itself a non-null key of the current map is matched whole.
        while ( subkey.indexOf('.') > 0 ) {

            if( currentMap != null && currentMap.get(subkey) != null ){
                // 剩余的 key 在当前 Map 中存在，结束解析
                break;
            }

            int idx3 = subkey.indexOf('.');
            String acc = subkey.substring(0, idx3);
            subkey = subkey.substring(idx3 + 1);

            // A null currentMap means the walk is inside a list. There the only accepted segment
            // is ITEMS[n], with n from 1 to the list size; a map or nested-list element continues
            // the walk, and anything else gives null.
            if( currentMap == null ) {
                if( currentList != null ) {
                    Object roomData = null;
                    if(  acc.indexOf("ITEMS[") == 0 &&  acc.lastIndexOf(']')== acc.length()-1) {
                        String strRoom = acc.substring("ITEMS[".length(), acc.length() - 1);
                        int nRoom = NumberParser.parseInt(strRoom);
                        if( nRoom >= 1 && nRoom <= currentList.size() )
                            roomData = currentList.get(nRoom - 1);
                    }

                    if (roomData instanceof Map) {
                        currentMap = CastUtils.toMap(roomData);
                        currentList = null;
                        continue;
                    }
                    if (roomData instanceof List) {
                        currentList = (List<Map<String, Object>>) roomData;
                        continue;
                    }
                }

                return null;
            }

            Object data = currentMap.get(acc);
            // DataBand_ is tried only when acc is not a key at all; a key present with a null
            // value fails the step.
            if( data == null && !currentMap.containsKey(acc) && currentMap.containsKey(dataBandPrefix + acc) ){
                data = currentMap.get(dataBandPrefix + acc);
            }

            if( data instanceof Map ){
                currentMap = CastUtils.toMap(data);
            }else if( data instanceof List ) {
                currentList = (List<Map<String, Object>>) data;
                currentMap = null;
            }else{
                return null; //未找到,返回null
            }
        }

        Map<String,Object> oResult = new HashMap<>();
        // Still inside a list at the end: the last segment is returned as a column name for render
        // to join or count.
        if( currentList != null ) {
            oResult.put("RESULT_LIST", currentList);
            oResult.put("RESULT_KEY", subkey);
        }else{

            if( currentMap == null )
                return null;

            oResult.put("RESULT_MAP", currentMap);
            String replaceKey =  subkey;
            if( !currentMap.containsKey(subkey) && currentMap.containsKey(dataBandPrefix + subkey) )
                replaceKey = dataBandPrefix + subkey;
            oResult.put("RESULT_KEY", replaceKey);
        }

        return oResult;
    }

    /**
     * Replaces every literal occurrence of token, encoding the replacement through
     * NetworkHelper.encode first only when encoding is on and it contains '%'. A null template
     * gives null. Any exception, such as one from a null replacement, is printed and the template
     * is returned unchanged.
     */
    public static String replaceToken(String template,String token, String remplacement,boolean bEncoder){
        if( template == null )
            return null;

        if(template.indexOf(token)<0)
            return template;

        try {
            if( bEncoder == true && remplacement != null && remplacement.indexOf('%') >= 0 )
                remplacement = NetworkHelper.encode(remplacement);

            return template.replace(token, remplacement);
        }catch(Throwable e){
            e.printStackTrace();
            return template;
        }
    }


}
