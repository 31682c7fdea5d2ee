/*
 * Holds one process-wide RUM configuration manager shared through a static field.
 */
package app.config;

import com.tordenix.rum.config.ConfigManager;

/**
 * 全局共享的 RUM 配置管理器实例。
 */
public abstract class AppConfig {

    public static final ConfigManager config = new ConfigManager(null);

}
