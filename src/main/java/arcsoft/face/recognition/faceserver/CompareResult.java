/*
 * Holds one answer of a face-library search: the name of the best-matching person, which
 * FaceServer takes from the feature file's name, and the engine's similarity score for it.
 */
package arcsoft.face.recognition.faceserver;

/**
 * 人脸库比对结果：最相似的人员名和相似度
 */
public class CompareResult {
    private String userName;
    private float similar;

    public CompareResult(String userName, float similar) {
        this.userName = userName;
        this.similar = similar;
    }

    public String getUserName() {
        return userName;
    }

    public float getSimilar() {
        return similar;
    }
}
