/*
 * Answers per-province payment routing questions from a nested map: province → goods ID → operator
 * code (M, U, T) → whether that operator is preferred, plus a per-province BWMMFirst flag. A
 * built-in sample table is kept apart from the live one. toMap parses a JSON string into the same
 * shape and installs it as the live table that getCarrierOperatorFirst and getMMFirst read, so
 * toMap has to run before either lookup. The key "BWDefault" is the fallback both at province
 * level and at goods level.
 */
package com.bw.gamecomb.nto1;

import com.bw.gamecomb.lite.util.Logger;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentTypesInfo {

    /**
     * 对不同计费方式进行配置：某省 -> 某商品 -> M/U/T 各接口是否优先
     */
    private static HashMap<String,HashMap<String,Object>> provinceToTypes;

    private static HashMap<String, HashMap<String, Object>> initialProvinceToTypes = new HashMap<String, HashMap<String, Object>>();

    static {
        // One inner map is stored under 北京, 上海 and BWDefault, and 商品1 and 商品2 share one operator
        // map, so a change made through any key shows under every key holding the same object.
        HashMap<String ,Object> hashMap = new HashMap<String, Object>();
        HashMap<String ,Object> operatorMap = new HashMap<String, Object>();
        HashMap<String, Boolean> typeMap = new HashMap<String, Boolean>();
        operatorMap.put("M", true);
        operatorMap.put("U", false);
        operatorMap.put("T", true);
        hashMap.put("商品1",operatorMap);
        hashMap.put("商品2",operatorMap);
        typeMap.put("M", false);
        typeMap.put("U", false);
        typeMap.put("T", true);
        hashMap.put("BWDefault",typeMap);
        // BWMMFirst holds a plain Boolean instead of a nested map; toMap relies on this exact key
        // name to tell the two value kinds apart.
        hashMap.put("BWMMFirst",true);
        initialProvinceToTypes.put("北京", hashMap);
        initialProvinceToTypes.put("上海",hashMap);
        initialProvinceToTypes.put("BWDefault",hashMap);
    }

    /**
     * channel 是否优先
     *
     * @param province 省份
     */
    public static boolean getCarrierOperatorFirst(String province, String goodId , String operator) {
        // Fallback is two levels deep: the province entry, else the BWDefault province; inside it,
        // the goods entry, else that province's BWDefault goods map. With the sample table, ("广州",
        // "商品3", "U") finds no 广州, uses BWDefault, finds no 商品3 and returns false from the
        // BWDefault map, while ("上海", "商品2", "M") returns true from the 商品2 map. When neither the
        // province nor BWDefault exists, the result is true.
        Logger.log("getChannelFirst province = " + province + " item = " + goodId + " type = " + operator);
        if (provinceToTypes.containsKey(province)) {
            HashMap<String, Object> operatorHashMap = provinceToTypes.get(province);
            HashMap<String , Boolean> typeMap = (HashMap<String, Boolean>) operatorHashMap.get("BWDefault");  //先置为默认的
            if (operatorHashMap.containsKey(goodId)) {  //看看是否有对应的商品
                typeMap = (HashMap<String, Boolean>) operatorHashMap.get(goodId);
            }
            return typeMap.get(operator);
        } else if(provinceToTypes.containsKey("BWDefault")){
            HashMap<String, Object> operatorHashMap = provinceToTypes.get("BWDefault");
            HashMap<String , Boolean> typeMap = (HashMap<String, Boolean>) operatorHashMap.get("BWDefault");  //先置为默认的
            if (operatorHashMap.containsKey(goodId)) {  //看看是否有对应的商品
                typeMap = (HashMap<String, Boolean>) operatorHashMap.get(goodId);
            }
            return typeMap.get(operator);
        }
        return true;
    }

    /**
     * Reads the BWMMFirst flag of the province, else of the BWDefault province; for example "上海"
     * gives true with the sample table. False is returned only when both are absent.
     */
    public static boolean getMMFirst(String province){
        if (provinceToTypes.containsKey(province)) {
            HashMap<String , Object> hashMap = provinceToTypes.get(province);
            return (boolean)hashMap.get("BWMMFirst");
        }  else if(provinceToTypes.containsKey("BWDefault")){
            HashMap<String , Object> hashMap = provinceToTypes.get("BWDefault");
            return (boolean)hashMap.get("BWMMFirst");
        } else {
            return false;
        }
    }

    public static void main(String args[]) {


        System.out.println("provinceToTypesx---->   " + initialProvinceToTypes);
        provinceToTypes =  toMap(initialProvinceToTypes.toString());
        System.out.println("provinceToTypes ---->   "+ provinceToTypes);
        System.out.println("上海getMMFirst --- >  " + getMMFirst("上海"));
        System.out.println(getCarrierOperatorFirst("上海", "商品2", "M"));


    }



    /**
     * Each top-level value is reparsed from its toString() text into a JSONObject, and each goods
     * value is reparsed the same way, with its entries cast to Boolean. On a JSONException the
     * stack trace is printed, and whatever was parsed before the failure is still installed and
     * returned.
     */
    public static HashMap<String, HashMap<String, Object>> toMap(String jsonString) {
        HashMap<String, HashMap<String, Object>> mapHashMap = new HashMap<String, HashMap<String, Object>>();
        try{
            JSONObject root = new JSONObject(jsonString);
            Iterator<String> iterator = root.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = root.get(key).toString();
                JSONObject value_JSONObject = new JSONObject(value);

                HashMap<String, Object> name_map = new HashMap<String, Object>();
                Iterator<String> nameIterator = value_JSONObject.keys();
                while (nameIterator.hasNext()) {
                    HashMap<String, Boolean> type_map  = new HashMap<String, Boolean>();
                    String name_value = nameIterator.next();
                    // Every key other than BWMMFirst is treated as a goods entry whose value must
                    // itself be an object of operator flags.
                    if (!name_value.equals("BWMMFirst")) {  //不是BWMMFirst节点
                        String type_value = value_JSONObject.get(name_value).toString();
                        JSONObject type_JSONObject = new JSONObject(type_value);
                        Iterator<String> typeIterator = type_JSONObject.keys();
                        while (typeIterator.hasNext()){
                            String single_type_value = typeIterator.next();
                            type_map.put(single_type_value, (Boolean)type_JSONObject.get(single_type_value));
                        }
                        name_map.put(name_value, type_map);
                    }  else {
                        name_map.put(name_value,value_JSONObject.get(name_value));
                    }
                }
                mapHashMap.put(key, name_map);
            }
        }catch (JSONException e){
            e. printStackTrace();
        }
        // Installing the result here is what makes the lookups see new data, so callers need not
        // store the return value themselves.
        provinceToTypes = mapHashMap;
        return mapHashMap;
    }

}
