/*
 * Stand-in for EgamePay's exit listener (billing service, see EgamePay).
 */
package cn.egame.terminal.paysdk;

public interface EgameExitListener
{
    void exit();

    void cancel();
}
