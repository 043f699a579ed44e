/*
 * Static builders for ColorTokens and MenuCardColors. The two masked create overloads check bits 4
 * and 8 of the mask to swap in an empty value or EmptyTransform.INSTANCE, then build a ColorTokens
 * around a key object: a MemberSelection for the FeedbackUiState overload, an EmptyClickHandler
 * for the QuickAccessContent one.
 */
package app.heap;

import kotlin.jvm.functions.Function1;

import heap.ColorTokens;
import heap.MenuCardColors;

public final class FlowFactory {
     /**
      * Neither instance holds state; every method here is static.
      */
     public final static FlowFactory defaultInstance = new FlowFactory();
     public final static FlowFactory alternateInstance = new FlowFactory();

    // Bit 4 of the mask replaces the value with "", bit 8 replaces info with the default mapping.
    public static ColorTokens create(String name, String alias, String value, FeedbackUiState info, int defaultsMask){
        return create(name, alias, (defaultsMask & 4) != 0 ? "" : value, (defaultsMask & 8) != 0 ? EmptyTransform.INSTANCE : info);
    }

    public static ColorTokens create(String name, String alias, String value, Function1 info){
        MemberSelection produceds = new MemberSelection(name, alias);
        ColorTokens watcher = new ColorTokens(produceds, value, info);
        return watcher;
    }

    public static   MenuCardColors                                                      createSimple(String name, String value){

        MemberSelection produceds = new MemberSelection(name, value);
        MenuCardColors watcher = new MenuCardColors(produceds);
        return watcher;
    }


    /**
     * Example: mask 12 sets both bits and gives an empty value with EmptyTransform.INSTANCE; mask
     * 0 keeps fullName and info unchanged.
     */
    public static ColorTokens create(String name, String contains, String fullName, QuickAccessContent info, int defaultsMask){
        String value = (defaultsMask & 4) != 0 ? "" : fullName;
        QuickAccessContent content = (defaultsMask & 8) != 0 ? EmptyTransform.INSTANCE : info;
        EmptyClickHandler produceds = new EmptyClickHandler(name, contains);
        return new ColorTokens(produceds, value, content);
    }
}
