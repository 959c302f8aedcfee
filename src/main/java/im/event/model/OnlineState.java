/*
 * Single-constant enum carrying the value 1, the event type OnlineStateUtil treats as online.
 */
package im.event.model;

public enum OnlineState {
    ONLINE_STATE(1);
    private int value;
    OnlineState(int value){
        this.value = value;
    }
    public int getValue(){
        return this.value;
    }
}
