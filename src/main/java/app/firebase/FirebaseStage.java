package app.firebase;

/**
 * Chooses the Firebase resource set; PROD takes the initializer's default branch.
 */
public enum FirebaseStage {
  DEV,
  STAGE,
  PROD
}
