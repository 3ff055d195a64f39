/*
 * Process-wide mutable cache holding a String-keyed ThirdEntrust map and one ContractStatusParam,
 * neither synchronized.
 */
package app.globals;

import com.hx.tv.common.model.price.ContractStatusParam;
import com.hx.tv.common.model.price.ThirdEntrust;

import java.util.HashMap;

public class TradeCache {

    public static HashMap<String, ThirdEntrust> thirdEntrusts = new HashMap<>();

    public static ContractStatusParam contractStatus = new ContractStatusParam();

}
