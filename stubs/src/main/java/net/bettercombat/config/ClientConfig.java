// Stand-in for Better Combat's client config: only what this project calls.
package net.bettercombat.config;

public class ClientConfig {
    public boolean isShowingArmsInFirstPerson = false;
}
