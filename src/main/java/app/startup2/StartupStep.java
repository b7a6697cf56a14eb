package app.startup2;

/**
 * 描述一个启动步骤
 */
public abstract class StartupStep {

}
