package callback2;

/**
 * 接收 AI 摘要条目效果(展开、关闭等)的一方
 */
public interface SummaryEffect {
}
